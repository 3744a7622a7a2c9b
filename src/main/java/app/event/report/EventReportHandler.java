package app.event.report;

import android.os.Build;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.http.e_2;
import com.lenovo.lps.reaper.sdk.config.d_2;
import com.lenovo.lps.reaper.sdk.remoteconfig.r_2;
import com.lenovo.lps.reaper.sdk.common.g_2;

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
    private static final String ANALYTICS_KEY_FLAG = "Specal_+_Flag";
    private static final String PAYLOAD_ENCODING = "UTF-8";
    private static final String TAG = "EventReportHandler";
    public static final CRC32 checksum = new CRC32();
    public static final StringBuilder sharedBuilder = new StringBuilder(4096);
    public final HashMap eventGroups = new HashMap();
    public boolean useAltEndpoint = r_2.F.u.a;

    public final String buildPayload(Event[] events, OtherAppInfo info) throws Exception {
        sharedBuilder.delete(0, sharedBuilder.length());
        d_2 reaperConfig = d_2.h;
        com.lenovo.lps.reaper.sdk.j.a_2 appConfig = reaperConfig.b_3;
        String appToken = appConfig.c;
        if (appToken == null) {
            throw new Exception("applicationToken is error.");
        }
        String sdkVersion = appConfig.f;
        if (info != null) {
            appToken = info.appKey;
            if (info.game) {
                sdkVersion = new StringBuilder().append(sdkVersion).append("_").append(info.versionSuffix).toString();
            }
        }
        boolean sendDeviceSignature = r_2.F.n();
        Locale locale = Locale.CHINA;
        Object[] objArr = new Object[18];
        objArr[0] = "HLog";
        objArr[1] = sdkVersion;
        objArr[2] = reaperConfig.q();
        objArr[3] = reaperConfig.p();
        objArr[4] = appToken;
        // Build values are normalized once and cached on the device config
        com.lenovo.lps.reaper.sdk.j.c_2 deviceConfig = reaperConfig.c;
        if (deviceConfig.b_3 == null) {
            deviceConfig.b_3 = ByteCompressor.normalize(Build.VERSION.RELEASE);
        }
        objArr[5] = deviceConfig.b_3;
        objArr[6] = sendDeviceSignature ? reaperConfig.v() : "";
        objArr[7] = sendDeviceSignature ? reaperConfig.o() : "";
        deviceConfig = reaperConfig.c;
        if (deviceConfig.e == null) {
            deviceConfig.e = ByteCompressor.normalize(Build.MODEL);
        }
        objArr[8] = deviceConfig.e;
        deviceConfig = reaperConfig.c;
        if (deviceConfig.f == null) {
            deviceConfig.f = ByteCompressor.normalize(Build.MANUFACTURER);
        }
        objArr[9] = deviceConfig.f;
        objArr[10] = reaperConfig.c.f();
        objArr[11] = sendDeviceSignature ? com.lenovo.lps.reaper.sdk.o.c_2.a(reaperConfig.c.l).f : "";
        objArr[12] = sendDeviceSignature ? com.lenovo.lps.reaper.sdk.o.c_2.a(reaperConfig.c.l).i : "";
        objArr[13] = sendDeviceSignature ? reaperConfig.c.g : "";
        objArr[14] = sendDeviceSignature ? reaperConfig.c.e() : "";
        objArr[15] = sendDeviceSignature ? com.lenovo.lps.reaper.sdk.o.c_2.a(reaperConfig.c.l).a : "";
        objArr[16] = com.lenovo.lps.reaper.sdk.o.c_2.a(reaperConfig.c.l).k;
        objArr[17] = com.lenovo.lps.reaper.sdk.o.c_2.a(reaperConfig.c.l).j;
        sharedBuilder.append(String.format(locale, "", objArr));
        sharedBuilder.append("\n");
        Set<Map.Entry> entityEntrys = this.eventGroups.entrySet();
        for (Map.Entry<String, List<Integer>> entry : entityEntrys) {
            if (entry == null) {
                throw new Exception("event group error.");
            }
            List<Integer> groupList = entry.getValue();
            if (groupList == null || groupList.isEmpty()) {
                throw new Exception("event group error too.");
            }
            Event groupEvent = events[groupList.get(0).intValue()];
            String versionName = groupEvent.getAppVersionName();
            int versionCode = groupEvent.getAppVersionCode();
            String channel = groupEvent.getAppChannel();
            if (info != null) {
                versionName = info.versionName;
                versionCode = info.versionCode;
                if (info.game) {
                    channel = info.channel;
                } else {
                    channel = reaperConfig.b_3.c;
                }
            }
            sharedBuilder.append(String.format(Locale.CHINA, "", versionName, Integer.valueOf(versionCode), channel));
            sharedBuilder.append("\n");
            Iterator<Integer> it = entry.getValue().iterator();
            while (it.hasNext()) {
                Event e = events[it.next().intValue()];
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
                List<Integer> eList = entry.getValue();
                if (eList != null) {
                    eList.clear();
                }
            }
            this.eventGroups.clear();
            sharedBuilder.delete(0, sharedBuilder.length());
            r_2 config = r_2.F;
            boolean compress = config.f(events.length);
            String specialFlag = String.valueOf(System.currentTimeMillis());
            int length = events.length;
            int m = 0;
            int i = 0;
            while (i < length) {
                Event event = events[i];
                if (info == null || !((info.eventFilter == 0 && event.getCategory().equals("__PAGEVIEW__")) || (info.eventFilter == 1 && !event.getCategory().equals("__PAGEVIEW__")))) {
                    groupEvent(m, event);
                    if (config.o.a) {
                        ParamMap paramMap = event.getParamMap();
                        if (paramMap == null) {
                            paramMap = new ParamMap();
                            event.setParamMap(paramMap);
                        }
                        paramMap.put(ANALYTICS_KEY_FLAG, specialFlag);
                    }
                    m++;
                }
                i++;
            }
            String payload = buildPayload(eventsToPost, info);
            Logger2.verbose(TAG, payload);
            Logger2.verbose(TAG, "events length: " + sharedBuilder.length());
            if (info != null && m > 1) {
                compress = false;
            } else if (config.v.a) {
                compress = false;
            }
            ReportStats stats = ReportStats.instance;
            stats.recordReport(m, com.lenovo.lps.reaper.sdk.o.f_2.a, specialFlag);
            sendPayload(payload.getBytes(PAYLOAD_ENCODING), compress, info);
            Logger2.verbose(TAG, "post finished.");
            Logger2.info(events.length + " event(s) report success");
            counter.failCount = 0;
            return events.length;
        } catch (Exception e) {
            Exception ex = e;
            Logger2.error(TAG, "Exception when post events. " + ex.getMessage(), ex);
            Logger2.warn(events.length + " event(s) report fail: " + ex.getMessage());
            counter.failCount = (counter.failCount + 1) % 7;
            return 0;
        }
    }

    public final void sendPayload(byte[] payload, boolean compress, OtherAppInfo info) throws IOException {
        ReportStats stats = ReportStats.instance;
        if (payload != null && payload.length != 0) {
            d_2 config = d_2.h;
            com.lenovo.lps.reaper.sdk.h.d_2 builder = new com.lenovo.lps.reaper.sdk.h.d_2();
            builder.a = 1;
            r_2 serverConfig = r_2.F;
            builder.g = serverConfig.l();
            boolean useHttps = serverConfig.v.a;
            if (compress) {
                payload = ByteCompressor.compress(payload);
                builder.c = "binary/octet-stream";
                if (info == null || !info.game) {
                    checksum.reset();
                    checksum.update(payload);
                    builder.b("", String.valueOf(checksum.getValue()));
                    builder.f = payload;
                    builder.b = new URL((this.useAltEndpoint ? config.u() : config.b()).toString());
                    builder.b("APPTOKEN", config.b_3.c);
                    Logger2.verbose(TAG, "url: " + (this.useAltEndpoint ? config.u() : config.b()));
                } else {
                    builder.b = new URL("https://gr.lenovomm.com/reaper/server/gameCompress?appKey=" + info.appKey);
                    builder.f = payload;
                }
            } else {
                Logger2.verbose(TAG, "no compress: " + payload.length);
                builder.c = "binary/octet-stream";
                if (info == null || !info.game) {
                    if (!useHttps) {
                        checksum.reset();
                        checksum.update(payload);
                        builder.b("", String.valueOf(checksum.getValue()));
                    }
                    builder.b = new URL((this.useAltEndpoint ? config.t() : config.a()).toString());
                    builder.f = payload;
                    StringBuilder append = new StringBuilder().append("url: ");
                    URI uri;
                    if (this.useAltEndpoint) {
                        uri = config.t();
                    } else {
                        uri = config.a();
                    }
                    Logger2.verbose(TAG, append.append(uri).toString());
                } else {
                    builder.b = new URL("https://gr.lenovomm.com/reaper/server/game?appKey=" + info.appKey);
                    builder.f = payload;
                }
            }
            e_2 request = new e_2(builder);
            try {
                com.lenovo.lps.reaper.sdk.j.a_2 appConfig2 = config.b_3;
                com.lenovo.lps.reaper.sdk.h.c_2 response = com.lenovo.lps.reaper.sdk.h.b.a(request, appConfig2.t, appConfig2.u);
                this.useAltEndpoint = serverConfig.u.a;
                stats.recordStatus(response.a);
                if (response.a != 200) {
                    throw new g_2();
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
            } catch (g_2 responseEx) {
                throw new g_2(responseEx);
            } catch (InterruptedIOException e2) {
                InterruptedIOException interruptedIOException = e2;
                stats.recordStatus(605);
                throw interruptedIOException;
            } catch (IOException e3) {
                IOException ioEx = e3;
                String throwableName = ioEx.getClass().getName();
                if (r_2.F.o.a) {
                    stats.exceptionName = throwableName;
                }
                stats.recordStatus(604);
                stats.exceptionName = null;
                throw ioEx;
            } catch (RuntimeException e4) {
                RuntimeException rex = e4;
                String throwableName2 = rex.getClass().getName();
                if (r_2.F.o.a) {
                    stats.exceptionName = throwableName2;
                }
                stats.recordStatus(601);
                stats.exceptionName = null;
                throw rex;
            }
        }
    }
}
