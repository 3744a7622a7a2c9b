package com.beltenor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltenor.common.AppConfigure;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TCP server behind TransportSdk, with a socket on 127.0.0.1 as the phone. */
@RunWith(RobolectricTestRunner.class)
public class TransportSdkTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private TransportSdk sdk;
    private int port;

    @Before
    public void setUp() {
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        sdk = TransportSdk.getInstance();
        sdk.stateCallback = new TcpStateCallback() {
            public void stateChange(String id, String host, int p, StateEnum state, int error, boolean fromServer) {
                events.add(state + " " + id + " " + host);
            }

            public void rev_msg(String id, byte type, byte[] msg) {
                events.add("msg " + type + " " + id + " " + new String(msg, StandardCharsets.UTF_8));
            }

            public void rev_custom_msg(String id, byte type, byte[] msg) {
                events.add("custom " + type + " " + id + " " + new String(msg, StandardCharsets.UTF_8));
            }

            public void sendSuccess(byte type, byte[] msg) {
                events.add("sent " + type + " " + new String(msg, StandardCharsets.UTF_8));
            }
        };
        port = sdk.startService(0);
    }

    @After
    public void tearDown() {
        sdk.stopService();
    }

    private String next() throws InterruptedException {
        String e = events.poll(3, TimeUnit.SECONDS);
        return e == null ? "nothing" : e;
    }

    @Test
    public void aBusyPortFailsAndTheSameServerThenBindsAFreeOne() throws Exception {
        assertTrue(port > 0);
        try (java.net.ServerSocket busy = new java.net.ServerSocket(0)) {
            assertEquals(-1, sdk.startService(busy.getLocalPort()));
        }
        int again = sdk.startService(0);
        assertTrue(again > 0);
        new Phone(again).close();
    }

    @Test
    public void framesAreReassembledRoutedByTagAndRepliedToThePeer() throws Exception {
        try (Phone phone = new Phone(port)) {
            byte[] hello = Phone.frame(17, "{\"cmd\":220,\"dev_id\":\"P1\"}".getBytes());
            phone.raw(java.util.Arrays.copyOfRange(hello, 0, 3));
            Thread.sleep(50);
            phone.raw(java.util.Arrays.copyOfRange(hello, 3, 9));
            Thread.sleep(100);
            phone.raw(java.util.Arrays.copyOfRange(hello, 9, hello.length));
            assertEquals("STATE_CONNECTED P1 127.0.0.1", next());
            assertEquals("msg 17 P1 {\"cmd\":220,\"dev_id\":\"P1\"}", next());
            assertTrue(sdk.getMediaChannels().containsKey("P1"));

            byte[] two = new byte[0];
            for (byte[] f : new byte[][]{Phone.frame(51, "v".getBytes()), Phone.frame(99, "?".getBytes()),
                    Phone.frame(34, "a".getBytes()), Phone.frame(68, "t".getBytes()), Phone.frame(18, "{}".getBytes())}) {
                byte[] joined = java.util.Arrays.copyOf(two, two.length + f.length);
                System.arraycopy(f, 0, joined, two.length, f.length);
                two = joined;
            }
            phone.raw(two);
            assertEquals("msg 51 P1 v", next());
            assertEquals("msg 34 P1 a", next());
            assertEquals("msg 68 P1 t", next());
            assertEquals("custom 18 P1 {}", next());

            sdk.sendCmdMessage("P1", "{\"cmd\":203,\"state\":1}".getBytes());
            assertEquals("{\"cmd\":203,\"state\":1}", phone.expect(17));
            sdk.sendData("P1", "{\"bizType\":5}".getBytes());
            assertEquals("{\"bizType\":5}", phone.expect(18));
            assertEquals("sent 18 {\"bizType\":5}", next());
            sdk.sendVideoMessage("P1", new byte[]{1});
            assertEquals(51, (int) phone.read()[0]);
            sdk.sendAudioMessage("P1", new byte[]{2});
            assertEquals(34, (int) phone.read()[0]);
            sdk.sendRawMessage("P1", new byte[]{3});
            assertEquals(68, (int) phone.read()[0]);

            sdk.disconnect("P1");
            assertEquals("STATE_DISCONNECTED P1 127.0.0.1", next());
            assertFalse(sdk.getMediaChannels().containsKey("P1"));
        }
    }

    @Test
    public void aSilentPeerGetsHeartbeatsAndIsDroppedAfterFiveSeconds() throws Exception {
        try (Phone phone = new Phone(port)) {
            phone.send(18, "{\"devId\":\"P2\"}");
            assertEquals("STATE_CONNECTED P2 127.0.0.1", next());
            next();
            phone.socket.setSoTimeout(8000);
            InputStream in = phone.socket.getInputStream();
            long start = System.currentTimeMillis();
            assertEquals(0, in.read());
            assertEquals(0, in.readNBytes(4)[3]);
            String dropped = events.poll(8, TimeUnit.SECONDS);
            assertEquals("STATE_DISCONNECTED P2 127.0.0.1", dropped);
            assertTrue(System.currentTimeMillis() - start >= 3000);
        }
    }

    @Test
    public void aFrameAnnouncingAnOversizedPayloadClosesTheConnection() throws Exception {
        try (Phone phone = new Phone(port)) {
            phone.send(18, "{\"devId\":\"P3\"}");
            assertEquals("STATE_CONNECTED P3 127.0.0.1", next());
            next();
            phone.raw(new byte[]{51, 0x7f, (byte) 0xff, (byte) 0xff, (byte) 0xff});
            assertEquals("STATE_DISCONNECTED P3 127.0.0.1", next());
        }
    }
}
