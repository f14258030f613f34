// Stand-in for the push/inbox marketing SDK (not served): device attributes that A4S.updateDeviceInformation takes.
package com.ad4screen.sdk.service.modules.profile;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInformation {

    private final Map<String, String> values = new LinkedHashMap<>();

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }
}
