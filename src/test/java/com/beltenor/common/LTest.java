package com.beltenor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class LTest {
    @Test
    public void logLinesGoToTheLogFileThatTheZipHolds() throws Exception {
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        File dir = new File(CrashHandler.getGlobalpath());
        L.i("Engine", "started on 5000");
        L.e(null, "no tag");
        L.http("POST /ota/appUpdate");

        File zip = L.getZipFile();
        assertNotNull(zip);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertNotNull(entry);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            in.transferTo(text);
            String log = text.toString("UTF-8");
            assertTrue(log, log.contains("Engine: started on 5000"));
            assertTrue(log, log.contains("OMNIEnjoy: no tag"));
            assertTrue(log, log.contains("HTTP: POST /ota/appUpdate"));
            assertNull("one log file a day", in.getNextEntry());
            assertEquals(new File(dir, entry.getName()).length(), text.size());
        }
    }
}
