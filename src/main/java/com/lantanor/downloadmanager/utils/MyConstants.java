/*
 * Holds a shared log tag and a logging switch changeable at runtime.
 */
package com.lantanor.downloadmanager.utils;

public class MyConstants {

	public final static String LOG_TAG = "###";
	public static boolean LOG_IS_ENABLED = false;
}
