/*
 * Builds a network diagnostic event that then goes through the inherited save flow. getEvent first
 * checks connectivity. For the domain type it pings and probes the host twice each; for other
 * types it measures latency twice. The results are recorded against the host as event parameters.
 * Measurements run only while reporting is permitted; otherwise the parameters carry a fixed
 * marker string.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.common.DetectType;
import com.lenovo.lps.reaper.sdk.common.EventLevel;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;

import app.analytics.ParamMap;
import util.ByteCompressor;

public class NetworkDetectTask  extends EventSaveTask {


    /**
     * 监测域名还是监测连通性
     */
     public String host;
    /**
     *要监测的域名或者url
     */
     public DetectType detectType;


    /**
     * The task is not forced, so run discards a null or invalid detection event instead of
     * flushing it.
     */
    public NetworkDetectTask(){
        super(false);
    }

    /**
     * 主机名或IP地址（仅字母、数字、'.'、'-'、'_'、':'，且不以'-'开头）
     */
    private static boolean isHostName(String host) {
        // Guards the ping command line: a host such as "a b" or "x;y" fails and ping is skipped.
        // The leading-dash test keeps the host from being read as a ping option.
        return host.matches("[A-Za-z0-9._:-]+") && !host.startsWith("-");
    }

    @Override
    public final Event getEvent() {
        // Without a network, null is returned, and run then drops the event because this task is
        // not forced.
        if(!NetworkType.isNetworkConnected()){
            return null;
        }
        final String SDK_NOT_PERMITTED = "TRAFFIC_NOT_PERMITTED";//用流量的原因导致不允许上传
        // Any detectType other than Domain takes the latency branch.
        if(detectType.equals(DetectType.Domain)){
            //域名监测
            //组装event
            final String host = this.host;
            final String packageName = ReaperConfig.instance.context.getPackageName();
            final String baseappKey=ReaperConfig.instance.appConfig.applicationToken;
            final String value = ByteCompressor.runCommand("getprop", "dns");
            final String override = ReaperConfig.instance.getOverrideKey();
            final String overrideValue = ReaperConfig.instance.getOverrideValue();
            // The priority is looked up from the server configuration for this category and
            // action.
            final EventLevel priority = ServerConfigStorage.instance.getIgnoreLevel("__DETECT__", "Domain");
            final double total = 1;

            // build param
            ParamMap _params = new ParamMap();
            // An empty or null host leaves the parameter map empty, but the event is still built
            // and returned.
            if (host != null && host.length() > 0) {
                String ping = SDK_NOT_PERMITTED;
                String pingRetry = SDK_NOT_PERMITTED;
                String probe = SDK_NOT_PERMITTED;
                String probeRetry = SDK_NOT_PERMITTED;
                // Each measurement runs twice; the retry result sits beside the first, in slots 2
                // and 4.
                if (AnalyticsTracker.getInstance().isPermitReportData() ) {
                    if (isHostName(host)) {
                        ping = ByteCompressor.runCommand(String.format("ping -c 3 %s", host), "");
                        pingRetry = ByteCompressor.runCommand(String.format("ping -c 3 %s", host), "");
                    } else {
                        // Names that fail isHostName get empty ping results, yet probeHost still
                        // runs on them.
                        ping = "";
                        pingRetry = "";
                    }
                    probe = ByteCompressor.probeHost(host);
                    probeRetry = ByteCompressor.probeHost(host);
                }
                _params.put(1, host, ping);
                _params.put(2, host, pingRetry);
                _params.put(3, host, probe);
                _params.put(4, host, probeRetry);
            }

            // 创建事件对象
            Event event = new Event(packageName, baseappKey, "__DETECT__", "Domain", value, total,
                    override, overrideValue, priority, _params);

            return event;
        }else{
            //连通性监测

            final String host = this.host;
            final String packageName = ReaperConfig.instance.context.getPackageName();
            final String baseappKey = ReaperConfig.instance.appConfig.applicationToken;
            // Connectivity events carry an empty value; the results live only in the parameters.
            final String value = "";
            final String overrideKey = ReaperConfig.instance.getOverrideKey();
            final String overrideValue = ReaperConfig.instance.getOverrideValue();
            final EventLevel priority = ServerConfigStorage.instance.getIgnoreLevel("__DETECT__", "Http");
            final double total = 1;

            ParamMap _params = new ParamMap();
            if (host != null && host.length() > 0) {
                String latency = SDK_NOT_PERMITTED;
                String latencyRetry = SDK_NOT_PERMITTED;
                if (AnalyticsTracker.getInstance().isPermitReportData()) {
                    // The two latency readings go in slots 1 and 2 as the text of whatever
                    // measureLatency returns.
                    latency = String.valueOf(ByteCompressor.measureLatency(host));
                    latencyRetry = String.valueOf(ByteCompressor.measureLatency(host));
                }
                _params.put(1, host, latency);
                _params.put(2, host, latencyRetry);
            }
            Event event = new Event(packageName, baseappKey, "__DETECT__", "Http", value, total,
                    overrideKey, overrideValue, priority, _params);

            return event;
        }
    }

}
