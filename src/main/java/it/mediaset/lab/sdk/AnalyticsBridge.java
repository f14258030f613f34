package it.mediaset.lab.sdk;

/**
 * Handed to each kit by RTILabSDK; no kit of this app sends analytics through it.
 */
public class AnalyticsBridge {
}
