// Stand-in for the session-recording SDK (not served): start takes the API key and records nothing.
package com.appsee;

public class Appsee {

    public static void start(String apiKey) {
    }
}
