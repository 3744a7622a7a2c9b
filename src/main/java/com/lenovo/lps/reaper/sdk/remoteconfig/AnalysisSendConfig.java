/*
 * Handles the AnalysisSend remote key. The default is false, which reset restores; "true" in any
 * case turns it on, and any other value turns it off.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class AnalysisSendConfig
        implements ConfigHandler
{
    public boolean analysisSend = false;

    @Override
    public final void reset()
    {
        this.analysisSend = false;
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            this.analysisSend = Boolean.parseBoolean(value);
        }
        catch (Exception localException)
        {
            Logger2.error("AnalysisStatusConfig", "", localException);
        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "AnalysisSend".equals(key);
    }
}
