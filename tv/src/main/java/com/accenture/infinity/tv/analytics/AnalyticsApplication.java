/*
 * Application subclass that adds no members to AppApplication.
 */
package com.accenture.infinity.tv.analytics;

import com.accenture.infinity.tv.AppApplication;

public class AnalyticsApplication extends AppApplication{
}
