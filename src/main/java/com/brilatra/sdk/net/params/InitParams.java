/*
 * Holds the fields of the init request and flattens them into string pairs for sending.
 */
package com.brilatra.sdk.net.params;

import java.util.HashMap;
import java.util.Map;

/**
 * The init request; SdkInit fills the first-launch fields.
 */
public class InitParams {
    private boolean firstLaunch;
    private String model;
    private String osVersion;

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * firstLaunch is sent as the text "true" or "false". A model or osVersion that was never set
     * stays in the map as a null value, which HashMap accepts.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("firstLaunch", String.valueOf(firstLaunch));
        map.put("model", model);
        map.put("osVersion", osVersion);
        return map;
    }
}
