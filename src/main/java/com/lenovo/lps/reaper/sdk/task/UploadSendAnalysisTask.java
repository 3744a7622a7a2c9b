/*
 * Uploads stored analysis records in one compressed HTTP POST once enough have accumulated.
 * execute reads from analysisStore, turns the records into newline-separated text with
 * buildPayload and hands the UTF-8 bytes to sendPayload. sendPayload compresses them, checksums
 * the compressed bytes and posts them to the configured statistics URL. Records are deleted from
 * the store only after the post succeeds. buildPayload and sendPayload reuse the static
 * sharedBuilder and CRC, resetting each at the start of every call.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.util.Log;

import util.ByteCompressor;
import util.Logger2;
import com.lenovo.lps.reaper.sdk.config.AppConfig;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.http.HttpUtil;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;

import java.io.IOException;
import java.net.URL;
import java.util.zip.CRC32;

/**
 * 上报研测数据的任务
 */
public class UploadSendAnalysisTask extends AbstractReaperHttpRequestTask {
    private final static String TAG = "UploadSendAnalysisTask";
    private final static int REPORT_TRIGGER_VALUE = 5;

    public final static StringBuilder sharedBuilder = new StringBuilder(4096);
    public final static CRC32 CRC = new CRC32();

    /**
     * Assigned from outside; execute dereferences it with no null check, so it must be set before
     * the task runs.
     */
    public EventDbStorage analysisStore;

    public UploadSendAnalysisTask() {
        super(true);
    }

    @Override
    public final void execute() {
        int analysisCount = analysisStore.countAnalysis();
        // With REPORT_TRIGGER_VALUE at 5, a store holding 4 records skips this run, while 5 or
        // more triggers a send of everything loadAnalysis returns.
        boolean readyToSend = analysisCount >= REPORT_TRIGGER_VALUE;

        if (readyToSend) {
            try {

                Analysis[] analyzes = analysisStore.loadAnalysis();
                int reportedCount = 0;
                if (analyzes.length != 0) {
                    try {
                        sendPayload(buildPayload(analyzes).getBytes("UTF-8"));
                        Logger2.debug(TAG, analyzes.length + " analysis(s) send success!");
                        reportedCount = analyzes.length;
                    } catch (Exception exp) {
                        Logger2.error(TAG, "", exp);
                    }
                }
                if (reportedCount == 0) {
                    Logger2.info(TAG, "no reported analysis.");
                } else {
                    // Deletes exactly the records that were loaded and sent, not whatever the
                    // store holds by now.
                    analysisStore.deleteAnalysis(analyzes);
                }
            } catch (Exception exp) {
                Log.e(TAG, "some error occured when dispatch. " + exp.getMessage());
            }

        } else {
            Logger2.debug(TAG, "analysis number is not enough!");
        }
    }

    public static String buildPayload(Analysis[] events) {
        // Clears text left over from the previous call before anything is appended.
        sharedBuilder.delete(0, sharedBuilder.length());
        ReaperConfig reaperConfig = ReaperConfig.instance;
        String deviceInfo = reaperConfig.getDeviceInfo();
        String deviceId = reaperConfig.getDeviceId();
        String appToken = reaperConfig.appConfig.applicationToken;
        for (Analysis analysis : events) {
            String finalStr = String.format(
                    "", deviceInfo,
                    deviceId, appToken, analysis.getStartTime(), analysis.getEndTime(),
                    analysis.getCount(), analysis.getStatus(), analysis.getNetworkType(),
                    analysis.getBytes(), analysis.getRssi());
            // Each record gives one newline-terminated line; device info, device id and
            // application token are read once, outside the loop.
            sharedBuilder.append(finalStr).append("\n");
        }

        String payload = sharedBuilder.toString();
        return payload;
    }

    public static void sendPayload(final byte[] payload) throws Exception {
        // Null or empty input is rejected before any compression or network work.
        if (payload == null || payload.length == 0)
            throw new Exception("bytes empty!");
        byte[] compressedPayload = ByteCompressor.compress(payload);
        CRC.reset();
        // The checksum covers the compressed bytes, which are the body actually sent, and its
        // value goes out as a request header.
        CRC.update(compressedPayload);

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        requestBuilder.method = 1;
        ServerConfigStorage serverConfig = ServerConfigStorage.instance;
        requestBuilder.timeout = serverConfig.getReportTimeout();
        boolean useHttps = serverConfig.useHttps.useHttps;
        ReaperConfig reaperConfig = ReaperConfig.instance;
        URL url = new URL(reaperConfig.getStatisUrl());
        requestBuilder.url = url;
        requestBuilder.contentType = "binary/octet-stream";
        requestBuilder.addHeader("", String.valueOf(CRC.getValue()));
        requestBuilder.body = compressedPayload;
        AppConfig appConfig = reaperConfig.appConfig;
        HttpResponse response =
                HttpUtil.send(new HttpRequest(requestBuilder), appConfig.certSn1, appConfig.certSn2);
        // Only status 200 counts; any other code, such as 204 or 500, throws, and execute catches
        // that without deleting anything.
        if (response.statusCode == 200)
            return;
        else
            throw new IOException("response is not ok! reponse code = " + response.statusCode);
    }


}
