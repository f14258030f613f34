// Stand-in for Huawei Mobile Services (not served): the result codes the app reads.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
