package app.render;

import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;

import com.android.cast.dlna.dmr.DLNARendererService;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.controlpoint.SubscriptionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.gena.CancelReason;
import org.jupnp.model.gena.GENASubscription;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UDADeviceTypeHeader;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The phone: a jUPnP control point on loopback that finds the TV's MediaRenderer, calls its
 * AVTransport actions and collects its LastChange events.
 */
public class DlnaPhone implements AutoCloseable {
    public final UpnpService upnp;
    public final BlockingQueue<String> lastChanges = new LinkedBlockingQueue<>();
    private RemoteService avTransport;

    /** Keeps jUPnP, the TV's and the phone's, on loopback. */
    public static void useLoopback() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        System.setProperty("org.jupnp.network.useInterfaces", NetworkInterface.getByInetAddress(loopback).getName());
        System.setProperty("org.jupnp.network.useAddresses", loopback.getHostAddress());
    }

    public DlnaPhone() {
        upnp = new UpnpServiceImpl(new DLNARendererService.Configuration());
        upnp.startup();
    }

    /**
     * Runs the main looper until the condition holds, moving the clock on by 10 ms a turn while it
     * does not; 10 s at most.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Writes a WAV file of silence (4 kHz mono 8 bit), media the players can open here. Robolectric's
     * AudioTrack takes sound as fast as it is written: 600 s play for about 2 s on the looper clock.
     */
    public static File wav(File file, int seconds) throws IOException {
        int size = seconds * 4000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(4000).putInt(4000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Robolectric's AudioTrack takes sound as fast as it is written: without its sound track the
     * player keeps time by the looper clock.
     */
    public static void withoutSound(ExoPlayer player) {
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true).build());
    }

    /** A DIDL-Lite item as a phone describes what it pushes. */
    public static String didl(String title, String artist, String cover, String upnpClass) {
        return String.format("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>%s</dc:title>"
                + "<upnp:artist>%s</upnp:artist><upnp:albumArtURI>%s</upnp:albumArtURI>"
                + "<upnp:class>%s</upnp:class></item></DIDL-Lite>", title, artist, cover, upnpClass);
    }

    /** Searches for a MediaRenderer until one is found; returns its friendly name. */
    public String find() throws InterruptedException {
        UDADeviceType renderer = new UDADeviceType("MediaRenderer", 1);
        int[] tries = {0};
        waitFor("a MediaRenderer", () -> {
            if (tries[0]++ % 100 == 0) {
                upnp.getControlPoint().search(new UDADeviceTypeHeader(renderer), 1);
            }
            return !upnp.getRegistry().getDevices(renderer).isEmpty();
        });
        Device<?, ?, ?> tv = upnp.getRegistry().getDevices(renderer).iterator().next();
        avTransport = (RemoteService) tv.findService(new UDAServiceType("AVTransport"));
        return tv.getDetails().getFriendlyName();
    }

    /** Calls an AVTransport action on instance 0 with (name, value) inputs; returns the invocation. */
    public ActionInvocation<RemoteService> call(String action, String... inputs) {
        ActionInvocation<RemoteService> invocation = new ActionInvocation<>(avTransport.getAction(action));
        invocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
        for (int i = 0; i < inputs.length; i += 2) {
            invocation.setInput(inputs[i], inputs[i + 1]);
        }
        new ActionCallback.Default(invocation, upnp.getControlPoint()).run();
        if (invocation.getFailure() != null) {
            throw new AssertionError(action + ": " + invocation.getFailure().getMessage());
        }
        return invocation;
    }

    public String get(String action, String output) {
        return call(action).getOutput(output).toString();
    }

    /** Subscribes to the AVTransport's events: each LastChange document lands in lastChanges. */
    public void subscribe() {
        upnp.getControlPoint().execute(new SubscriptionCallback(avTransport, 600) {
            @Override
            protected void eventReceived(GENASubscription subscription) {
                Object lastChange = subscription.getCurrentValues().get("LastChange");
                if (lastChange != null) {
                    lastChanges.add(lastChange.toString());
                }
            }

            @Override
            protected void failed(GENASubscription subscription, UpnpResponse response, Exception e, String msg) {
                lastChanges.add("failed: " + msg);
            }

            @Override
            protected void established(GENASubscription subscription) {
            }

            @Override
            protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
            }

            @Override
            protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
            }
        });
    }

    @Override
    public void close() {
        upnp.shutdown();
    }
}
