/*
 * Turns an array of analytics events into a text report and posts it over HTTP. postEvents is the
 * entry point: it resets the grouping state, filters the events, and uses groupEvent to file the
 * kept indices in eventGroups by version name, version code and channel. It then calls
 * buildPayload, which renders a device header plus group and event lines into the static
 * sharedBuilder, and sendPayload, which may compress and checksum the bytes before sending them.
 * sharedBuilder and checksum are static and reset in place on each use, so every instance shares
 * them.
 */
package app.event.report;

import android.os.Build;

import com.lenovo.lps.reaper.sdk.common.ResponseException;
import com.lenovo.lps.reaper.sdk.config.AppConfig;
import com.lenovo.lps.reaper.sdk.config.DeviceConfig;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.http.HttpUtil;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;

import appinfo.OtherAppInfo;
import app.analytics.ParamMap;
import statistics.ReportCounter;
import statistics.ReportStats;
import util.ByteCompressor;
import util.Logger2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class EventReportHandler {
    /**
     * Extra-param key under which postEvents stamps each kept event with the batch flag when
     * analysis sending is enabled.
     */
    private static final String ANALYTICS_KEY_FLAG = "Specal_+_Flag";
    /**
     * Charset used in postEvents to turn the rendered payload string into bytes.
     */
    private static final String PAYLOAD_ENCODING = "UTF-8";
    private static final String TAG = "EventReportHandler";
    /**
     * One CRC32 is reused for every request; sendPayload resets it before each update, so the
     * header value covers only the current body.
     */
    public static final CRC32 checksum = new CRC32();
    /**
     * Pre-sized buffer that buildPayload fills and returns as a string. Both postEvents and
     * buildPayload clear it first, so text never carries over between batches.
     */
    public static final StringBuilder sharedBuilder = new StringBuilder(4096);
    /**
     * Maps a "versionName|versionCode|channel" key to indices into the events array. groupEvent
     * fills it, buildPayload reads it, and postEvents clears it at the start of each batch.
     */
    public final HashMap eventGroups = new HashMap();
    /**
     * Chooses the random rather than the fixed report URI. It starts from the server log config
     * and is re-read from it after each send that returns a response.
     */
    public boolean useAltEndpoint = ServerConfigStorage.instance.logConfig.canIp;

    /**
     * Renders the report text. The first line is a header built from the app token, the SDK
     * version and device fields. Then, for each group in eventGroups, comes a line with the
     * group's version name, code and channel, followed by one line per event index in that group.
     * Throws if the app token is null or a group entry is null or empty. Events are looked up by
     * stored index, so events must be the same array that groupEvent was given.
     */
    public final String buildPayload(Event[] events, OtherAppInfo info) throws Exception {
        sharedBuilder.delete(0, sharedBuilder.length());
        ReaperConfig reaperConfig = ReaperConfig.instance;
        AppConfig appConfig = reaperConfig.appConfig;
        String appToken = appConfig.applicationToken;
        if (appToken == null) {
            throw new Exception("applicationToken is error.");
        }
        String sdkVersion = appConfig.sdkVersion;
        // When reporting for another app, its appKey replaces the token. For games the SDK version
        // also gets "_" plus versionSuffix; for example, version A with suffix B becomes A_B.
        if (info != null) {
            appToken = info.appKey;
            if (info.game) {
                sdkVersion = new StringBuilder().append(sdkVersion).append("_").append(info.versionSuffix).toString();
            }
        }
        // When the server config disables reporting, header fields 6, 7 and 11 to 15 are sent as
        // empty strings; fields 16 and 17 are filled either way.
        boolean sendDeviceSignature = ServerConfigStorage.instance.isReportEnabled();
        Locale locale = Locale.CHINA;
        Object[] objArr = new Object[18];
        objArr[0] = "HLog";
        objArr[1] = sdkVersion;
        objArr[2] = reaperConfig.getDeviceInfo();
        objArr[3] = reaperConfig.getDeviceId();
        objArr[4] = appToken;
        // Build values are normalized once and cached on the device config
        DeviceConfig deviceConfig = reaperConfig.deviceConfig;
        if (deviceConfig.osVersion == null) {
            deviceConfig.osVersion = ByteCompressor.normalize(Build.VERSION.RELEASE);
        }
        objArr[5] = deviceConfig.osVersion;
        objArr[6] = sendDeviceSignature ? reaperConfig.getImei() : "";
        objArr[7] = sendDeviceSignature ? reaperConfig.getCountryCode() : "";
        deviceConfig = reaperConfig.deviceConfig;
        if (deviceConfig.deviceModel == null) {
            deviceConfig.deviceModel = ByteCompressor.normalize(Build.MODEL);
        }
        objArr[8] = deviceConfig.deviceModel;
        deviceConfig = reaperConfig.deviceConfig;
        if (deviceConfig.manufacturer == null) {
            deviceConfig.manufacturer = ByteCompressor.normalize(Build.MANUFACTURER);
        }
        objArr[9] = deviceConfig.manufacturer;
        objArr[10] = reaperConfig.deviceConfig.getScreenResolution();
        objArr[11] = sendDeviceSignature ? DeviceIdentify.getInstance(reaperConfig.deviceConfig.context).imei : "";
        objArr[12] = sendDeviceSignature ? DeviceIdentify.getInstance(reaperConfig.deviceConfig.context).mac : "";
        objArr[13] = sendDeviceSignature ? reaperConfig.deviceConfig.serverDeviceId : "";
        objArr[14] = sendDeviceSignature ? reaperConfig.deviceConfig.getSubscriberId2() : "";
        objArr[15] = sendDeviceSignature ? DeviceIdentify.getInstance(reaperConfig.deviceConfig.context).sn : "";
        objArr[16] = DeviceIdentify.getInstance(reaperConfig.deviceConfig.context).meid;
        objArr[17] = DeviceIdentify.getInstance(reaperConfig.deviceConfig.context).emmcCid;
        // Every format call here uses a fixed locale, so numbers do not vary with the device's
        // default locale.
        sharedBuilder.append(String.format(locale, "", objArr));
        sharedBuilder.append("\n");
        // Groups come out in HashMap iteration order, so their order in the payload is not tied to
        // event order.
        Set<Map.Entry> entityEntrys = this.eventGroups.entrySet();
        for (Map.Entry<String, List<Integer>> entry : entityEntrys) {
            if (entry == null) {
                throw new Exception("event group error.");
            }
            List<Integer> groupList = entry.getValue();
            if (groupList == null || groupList.isEmpty()) {
                throw new Exception("event group error too.");
            }
            // The group's first event supplies version name, code and channel; all events in a
            // group share these, since they make up the grouping key.
            Event groupEvent = events[groupList.get(0).intValue()];
            String versionName = groupEvent.getAppVersionName();
            int versionCode = groupEvent.getAppVersionCode();
            String channel = groupEvent.getAppChannel();
            // For another app, its version name and code override the event's. The channel becomes
            // the game channel for games, otherwise this SDK's application token.
            if (info != null) {
                versionName = info.versionName;
                versionCode = info.versionCode;
                if (info.game) {
                    channel = info.channel;
                } else {
                    channel = reaperConfig.appConfig.applicationToken;
                }
            }
            sharedBuilder.append(String.format(Locale.CHINA, "", versionName, Integer.valueOf(versionCode), channel));
            sharedBuilder.append("\n");
            Iterator<Integer> it = entry.getValue().iterator();
            while (it.hasNext()) {
                Event e = events[it.next().intValue()];
                // Free-text fields go through ByteCompressor.escape. One value is randomVal XOR
                // sessionId XOR a fixed constant; for example, randomVal 5 and sessionId 3 give 6
                // XOR that constant.
                int randomVal = e.getRandomVal();
                int sessionId = e.getSessionId();
                sharedBuilder.append(String.format(Locale.CHINA, "", Integer.valueOf(randomVal), Integer.valueOf(e.getLogType()), Long.valueOf(e.getTimestampEvent()),
                        Integer.valueOf(e.getNetworkStatus()), ByteCompressor.escape(e.getUserIdClass()), ByteCompressor.escape(e.getUserId()), ByteCompressor.escape(e.getCategory()), ByteCompressor.escape(e.getAction()),
                        ByteCompressor.escape(e.getLabel()), Double.valueOf(e.getValue()), ByteCompressor.escape(e.getParamName(1)), ByteCompressor.escape(e.getParamValue(1)), ByteCompressor.escape(e.getParamName(2)),
                        ByteCompressor.escape(e.getParamValue(2)), ByteCompressor.escape(e.getParamName(3)), ByteCompressor.escape(e.getParamValue(3)), ByteCompressor.escape(e.getParamName(4)),
                        ByteCompressor.escape(e.getParamValue(4)), ByteCompressor.escape(e.getParamName(5)), ByteCompressor.escape(e.getParamValue(5)), Integer.valueOf(sessionId), Integer.valueOf(e.getVisits()),
                        Integer.valueOf(randomVal ^ (sessionId ^ 0x132df79)), Integer.valueOf(e.getNetSubType()), e.getExtraParamsWithString()));
                sharedBuilder.append("\n");
            }
        }
        return sharedBuilder.toString();
    }

    /**
     * Appends idx to the list for the event's "versionName|versionCode|channel" key, creating the
     * list when the key is absent or maps to null. For example, two events with name A, code 7 and
     * channel C both land in the list for "A|7|C", in call order. A null name or channel appears
     * as the text "null" in the key.
     */
    public final void groupEvent(int idx, Event event) {
        String versionName = event.getAppVersionName();
        String key = new StringBuilder().append(versionName).append("|").append(event.getAppVersionCode()).append("|").append(event.getAppChannel()).toString();
        List groupList;
        if (this.eventGroups.containsKey(key)) {
            groupList = (List) this.eventGroups.get(key);
            if (groupList == null) {
                groupList = new ArrayList();
                this.eventGroups.put(key, groupList);
            }
        } else {
            groupList = new ArrayList();
            this.eventGroups.put(key, groupList);
        }
        groupList.add(Integer.valueOf(idx));
    }

    /**
     * Handles one batch. It returns -1 for a null array, the full array length on success, and 0
     * when any exception is caught and logged. It updates the shared failure counter either way.
     */
    public final int postEvents(Event[] events, OtherAppInfo info) {
        ReportCounter counter = ReportCounter.instance;
        Logger2.debug(TAG, "in postEvents");
        Event[] eventsToPost = events;
        if (events == null) {
            return -1;
        }
        try {
            Logger2.info(events.length + " event(s) is(are) reporting");
            Set<Map.Entry> eEntrys = this.eventGroups.entrySet();
            for (Map.Entry<String, List<Integer>> entry : eEntrys) {
                // Each list is emptied and then the map is cleared, so no groups from an earlier
                // batch reach buildPayload.
                List<Integer> eList = entry.getValue();
                if (eList != null) {
                    eList.clear();
                }
            }
            this.eventGroups.clear();
            sharedBuilder.delete(0, sharedBuilder.length());
            ServerConfigStorage config = ServerConfigStorage.instance;
            // Compression is first chosen by whether the server config's count threshold is met
            // for this batch size; it may be turned off further down.
            boolean compress = config.isCountReached(events.length);
            // A millisecond timestamp serves as the batch flag, both in event extra params and in
            // the report stats.
            String specialFlag = String.valueOf(System.currentTimeMillis());
            int length = events.length;
            int m = 0;
            int i = 0;
            while (i < length) {
                Event event = events[i];
                // With another app's info, eventFilter 0 drops page-view events and 1 keeps only
                // page-view events; any other value, or no info, keeps every event. Kept events
                // are grouped by their index in the original array and counted in m.
                if (info == null || !((info.eventFilter == 0 && event.getCategory().equals("__PAGEVIEW__")) || (info.eventFilter == 1 && !event.getCategory().equals("__PAGEVIEW__")))) {
                    groupEvent(i, event);
                    if (config.extraConfig.analysisSend) {
                        ParamMap paramMap = event.getParamMap();
                        if (paramMap == null) {
                            paramMap = new ParamMap();
                            event.setParamMap(paramMap);
                        }
                        paramMap.putExtra(ANALYTICS_KEY_FLAG, specialFlag);
                    }
                    m++;
                }
                i++;
            }
            // The whole array is passed, but buildPayload reads only the indices recorded in
            // eventGroups, so filtered-out events are left out.
            String payload = buildPayload(eventsToPost, info);
            Logger2.verbose(TAG, payload);
            Logger2.verbose(TAG, "events length: " + sharedBuilder.length());
            // Compression is off when another app's batch keeps more than one event; otherwise it
            // is off whenever HTTPS is configured.
            if (info != null && m > 1) {
                compress = false;
            } else if (config.useHttps.useHttps) {
                compress = false;
            }
            ReportStats stats = ReportStats.instance;
            // Stats record the kept count m, the network type and the batch flag before sending,
            // so an attempt is counted even if the send then fails.
            stats.recordReport(m, NetworkType.networkType, specialFlag);
            sendPayload(payload.getBytes(PAYLOAD_ENCODING), compress, info);
            Logger2.verbose(TAG, "post finished.");
            Logger2.info(events.length + " event(s) report success");
            // Success resets the failure counter, and the full input length is returned rather
            // than the kept count m.
            counter.failCount = 0;
            return events.length;
        } catch (Exception e) {
            Exception ex = e;
            Logger2.error(TAG, "Exception when post events. " + ex.getMessage(), ex);
            Logger2.warn(events.length + " event(s) report fail: " + ex.getMessage());
            // The failure counter wraps modulo 7: starting from 0, six failures in a row reach 6
            // and the seventh brings it back to 0.
            counter.failCount = (counter.failCount + 1) % 7;
            return 0;
        }
    }

    /**
     * Builds and sends one request for the payload; a null or empty payload returns without
     * sending. Compressed bodies go to the post URI and uncompressed ones to the report URI, while
     * games use a separate fixed endpoint keyed by appKey. Every failure is recorded in the stats
     * and rethrown, so postEvents sees it.
     */
    public final void sendPayload(byte[] payload, boolean compress, OtherAppInfo info) throws IOException {
        ReportStats stats = ReportStats.instance;
        if (payload != null && payload.length != 0) {
            ReaperConfig config = ReaperConfig.instance;
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.method = 1;
            ServerConfigStorage serverConfig = ServerConfigStorage.instance;
            builder.timeout = serverConfig.getReportTimeout();
            boolean useHttps = serverConfig.useHttps.useHttps;
            if (compress) {
                payload = ByteCompressor.compress(payload);
                builder.contentType = "binary/octet-stream";
                if (info == null || !info.game) {
                    // For non-game sends, the CRC32 of the compressed bytes goes in a header as a
                    // decimal string, so the checksum is taken after compression.
                    checksum.reset();
                    checksum.update(payload);
                    builder.addHeader("", String.valueOf(checksum.getValue()));
                    builder.body = payload;
                    builder.url = new URL((this.useAltEndpoint ? config.getRandomPost3Uri() : config.getPost3Uri()).toString());
                    builder.addHeader("APPTOKEN", config.appConfig.applicationToken);
                    Logger2.verbose(TAG, "url: " + (this.useAltEndpoint ? config.getRandomPost3Uri() : config.getPost3Uri()));
                } else {
                    builder.url = new URL("https://gr.lenovomm.com/reaper/server/gameCompress?appKey=" + info.appKey);
                    builder.body = payload;
                }
            } else {
                Logger2.verbose(TAG, "no compress: " + payload.length);
                builder.contentType = "binary/octet-stream";
                if (info == null || !info.game) {
                    // Uncompressed non-game sends carry the checksum header only when HTTPS is not
                    // configured.
                    if (!useHttps) {
                        checksum.reset();
                        checksum.update(payload);
                        builder.addHeader("", String.valueOf(checksum.getValue()));
                    }
                    builder.url = new URL((this.useAltEndpoint ? config.getRandomReport3Uri() : config.getReport3Uri()).toString());
                    builder.body = payload;
                    StringBuilder append = new StringBuilder().append("url: ");
                    URI uri;
                    if (this.useAltEndpoint) {
                        uri = config.getRandomReport3Uri();
                    } else {
                        uri = config.getReport3Uri();
                    }
                    Logger2.verbose(TAG, append.append(uri).toString());
                } else {
                    builder.url = new URL("https://gr.lenovomm.com/reaper/server/game?appKey=" + info.appKey);
                    builder.body = payload;
                }
            }
            HttpRequest request = new HttpRequest(builder);
            try {
                AppConfig appConfig2 = config.appConfig;
                HttpResponse response = HttpUtil.send(request, appConfig2.certSn1, appConfig2.certSn2);
                // Refreshes the endpoint choice for the next send, and only once send has returned
                // a response.
                this.useAltEndpoint = serverConfig.logConfig.canIp;
                stats.recordStatus(response.statusCode);
                // Any status other than 200 is treated as failure. The status is recorded first,
                // then ResponseException is thrown and rewrapped by the catch below.
                if (response.statusCode != 200) {
                    throw new ResponseException();
                }
            } catch (ProtocolException ex) {
                stats.recordStatus(600);
                throw ex;
            } catch (SocketTimeoutException sockte) {
                stats.recordStatus(602);
                throw sockte;
            } catch (UnknownHostException e) {
                UnknownHostException unknownHostException = e;
                stats.recordStatus(603);
                throw unknownHostException;
            } catch (ResponseException responseEx) {
                throw new ResponseException(responseEx);
            } catch (InterruptedIOException e2) {
                InterruptedIOException interruptedIOException = e2;
                stats.recordStatus(605);
                throw interruptedIOException;
            } catch (IOException e3) {
                IOException ioEx = e3;
                String throwableName = ioEx.getClass().getName();
                // The exception class name is set on the stats only while recordStatus runs, and
                // only when analysis sending is enabled; it is cleared right after.
                if (ServerConfigStorage.instance.extraConfig.analysisSend) {
                    stats.exceptionName = throwableName;
                }
                stats.recordStatus(604);
                stats.exceptionName = null;
                throw ioEx;
            } catch (RuntimeException e4) {
                RuntimeException rex = e4;
                String throwableName2 = rex.getClass().getName();
                if (ServerConfigStorage.instance.extraConfig.analysisSend) {
                    stats.exceptionName = throwableName2;
                }
                stats.recordStatus(601);
                stats.exceptionName = null;
                throw rex;
            }
        }
    }
}
