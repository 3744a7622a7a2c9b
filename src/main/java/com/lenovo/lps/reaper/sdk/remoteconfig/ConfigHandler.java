package com.lenovo.lps.reaper.sdk.remoteconfig;

/** One server config setting: the keys it takes, their values, and its default. */
public interface ConfigHandler {
    void reset();

    void setValue(String key, String value);

    boolean accepts(String key);
}
