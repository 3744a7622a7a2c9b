/*
 * Holds the key and value from ReaperConfig.setServerOverride, where null is stored as an empty
 * string.
 */
package com.lenovo.lps.reaper.sdk.config;

class ServerOverride
{
    public String overrideKey;
    public String overrideValue;

    public ServerOverride()
    {
    }
}
