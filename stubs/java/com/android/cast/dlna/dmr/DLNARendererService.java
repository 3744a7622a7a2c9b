package com.android.cast.dlna.dmr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.android.cast.dlna.dmr.service.DLNASessionManager;
import com.android.cast.dlna.dmr.service.IDLNANewSession;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportErrorCode;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.ServletContainerAdapter;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the DLNA renderer library's service (com.android.cast.dlna, served by no registry):
 * a UPnP MediaRenderer, named as AppConfigure.getBtName(), with an AVTransport service, on jUPnP.
 * SetAVTransportURI goes to DLNASessionManager.newSessionListener.newPlayer, Play/Pause/Seek/Stop
 * to the current render control (Stop also to newSessionListener.stop()), GetTransportInfo and
 * GetPositionInfo come from it, and what the players set on the LastChange is evented every 500 ms.
 * Network interfaces are jUPnP's choice; loopback only where the jUPnP settings
 * org.jupnp.network.useInterfaces / useAddresses name it (a controller on this machine).
 */
public class DLNARendererService extends Service {
    public static final String l = "DLNARendererService";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AVTransportController avTransport = new AVTransportController();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final RendererServiceBinder binder = new RendererServiceBinder();
    private UpnpService upnpService;

    public LastChange getLastChange() {
        return avTransport.getLastChange();
    }

    public LastChange getAvTransportLastChange() {
        return avTransport.getLastChange();
    }

    public AVTransportController getRendererHolder() {
        return avTransport;
    }

    public AVTransportController getAvTransportService() {
        return avTransport;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String name = AppConfigure.getBtName();
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + getPackageName();
        worker.execute(() -> start(name, id));
    }

    @SuppressWarnings("unchecked")
    private void start(String name, String id) {
        try {
            LocalService<AVTransportController> service =
                    new AnnotationLocalServiceBinder().read(AbstractAVTransportService.class);
            LastChangeAwareServiceManager<AVTransportController> manager =
                    new LastChangeAwareServiceManager<AVTransportController>(service, new AVTransportLastChangeParser()) {
                        @Override
                        protected AVTransportController createServiceInstance() {
                            return avTransport;
                        }
                    };
            service.setManager(manager);
            LocalDevice device = new LocalDevice(
                    new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)))),
                    new UDADeviceType("MediaRenderer", 1),
                    new DeviceDetails(name, new ManufacturerDetails(Build.MANUFACTURER), new ModelDetails(Build.MODEL)),
                    service);
            upnpService = new UpnpServiceImpl(new Configuration());
            upnpService.startup();
            upnpService.getRegistry().addDevice(device);
            L.i(l, "MediaRenderer " + name + " started");
            worker.scheduleWithFixedDelay(() -> {
                try {
                    manager.fireLastChange();
                } catch (Throwable e) {
                    L.e(l, "LastChange " + e);
                }
            }, 500, 500, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            L.e(l, "MediaRenderer not started: " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundIfAsked(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        startForegroundIfAsked(intent);
        return binder;
    }

    private void startForegroundIfAsked(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("foreground", false)) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(l, "DLNA", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, l);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(1001, builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(AppConfigure.getBtName()).build());
    }

    /** Leaves the network before it returns (after a start still under way), 5 s at most. */
    @Override
    public void onDestroy() {
        worker.execute(() -> {
            try {
                if (upnpService != null) {
                    upnpService.shutdown();
                }
            } catch (Throwable e) {
                L.e(l, "shutdown " + e);
            }
        });
        worker.shutdown();
        try {
            worker.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onDestroy();
    }

    /** The binder the video player reads (service). */
    public class LocalBinder extends Binder {
        public DLNARendererService getService() {
            return DLNARendererService.this;
        }
    }

    /** The binder the audio player reads (getService()): the same one. */
    public class RendererServiceBinder extends LocalBinder {
    }

    /**
     * The AVTransport service (instance 0): it holds the render controls, under the names both
     * players use (controller.activeRenderControl / renderControls.currentControl, and the default
     * control renderControl / defaultControl, which has no media).
     */
    public class AVTransportController extends AbstractAVTransportService {
        private final RenderControl defaultControl = new IdleControl();
        private volatile RenderControl currentControl = defaultControl;
        private volatile String uri = "";
        private volatile String metadata = "";

        AVTransportController() {
            super(new LastChange(new AVTransportLastChangeParser()));
        }

        public AVTransportController getController() {
            return this;
        }

        public AVTransportController getRenderControls() {
            return this;
        }

        public RenderControl getActiveRenderControl() {
            return currentControl;
        }

        public void setActiveRenderControl(RenderControl control) {
            currentControl = control;
        }

        public RenderControl getCurrentControl() {
            return currentControl;
        }

        public void setCurrentControl(RenderControl control) {
            currentControl = control;
        }

        public RenderControl getRenderControl() {
            return defaultControl;
        }

        public RenderControl getDefaultControl() {
            return defaultControl;
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        private RenderControl control(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            if (instanceId.getValue() != 0L) {
                throw new AVTransportException(AVTransportErrorCode.INVALID_INSTANCE_ID);
            }
            return currentControl;
        }

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData)
                throws AVTransportException {
            control(instanceId);
            String data = currentURIMetaData == null ? "" : currentURIMetaData;
            String address = currentURI == null ? "" : currentURI;
            uri = address;
            metadata = data;
            L.i(l, "setAVTransportURI " + address);
            mainHandler.post(() -> {
                IDLNANewSession listener = DLNASessionManager.newSessionListener;
                if (listener != null) {
                    listener.newPlayer(DLNARendererService.this, address, data);
                }
            });
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData)
                throws AVTransportException {
            control(instanceId);
        }

        @Override
        public org.jupnp.support.model.MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId)
                throws AVTransportException {
            control(instanceId);
            return new org.jupnp.support.model.MediaInfo(uri, metadata);
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            TransportState state = control(instanceId).transportState();
            return new TransportInfo(state == null ? TransportState.NO_MEDIA_PRESENT : state);
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            RenderControl control = control(instanceId);
            String position = ModelUtil.toTimeString(Math.max(0L, control.getPosition()) / 1000);
            return new PositionInfo(1, ModelUtil.toTimeString(Math.max(0L, control.getDuration()) / 1000),
                    uri, position, position);
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            control(instanceId);
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            control(instanceId);
            return new TransportSettings(PlayMode.NORMAL);
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            control(instanceId).stop();
            mainHandler.post(() -> {
                IDLNANewSession listener = DLNASessionManager.newSessionListener;
                if (listener != null) {
                    listener.stop();
                }
            });
        }

        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
            control(instanceId).play();
        }

        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            control(instanceId).pause();
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
            RenderControl control = control(instanceId);
            SeekMode mode = SeekMode.valueOrExceptionOf(unit);
            if (mode != SeekMode.REL_TIME && mode != SeekMode.ABS_TIME) {
                throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, unit);
            }
            control.seek(ModelUtil.fromTimeString(target) * 1000);
        }

        @Override
        public void record(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(AVTransportErrorCode.RECORD_FORMAT_NOT_SUPPORTED);
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            control(instanceId);
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            control(instanceId);
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) throws AVTransportException {
            if (!PlayMode.NORMAL.name().equals(newPlayMode)) {
                throw new AVTransportException(AVTransportErrorCode.PLAYMODE_NOT_SUPPORTED, newPlayMode);
            }
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode)
                throws AVTransportException {
            throw new AVTransportException(AVTransportErrorCode.RECORDQUALITYMODE_NOT_SUPPORTED);
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) throws Exception {
            // what the players allow in each state (DlnaAudioPlayerActivity.getCurrentTransportActions)
            TransportState state = control(instanceId).transportState();
            if (state == null || state == TransportState.NO_MEDIA_PRESENT) return new TransportAction[0];
            switch (state) {
                case STOPPED: return new TransportAction[]{TransportAction.Play};
                case PLAYING: return new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
                case PAUSED_PLAYBACK: return new TransportAction[]{TransportAction.Stop, TransportAction.Seek, TransportAction.Play};
                default: return new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek, TransportAction.Play};
            }
        }
    }

    /** The default control: no media, commands do nothing. */
    private static final class IdleControl implements RenderControl {
        public TransportState transportState() {
            return TransportState.NO_MEDIA_PRESENT;
        }

        public void prepare(String uri, String data) {
        }

        public void seek(long position) {
        }

        public void play() {
        }

        public void pause() {
        }

        public void stop() {
        }

        public long getDuration() {
            return 0;
        }

        public long getPosition() {
            return 0;
        }

        public int type() {
            return 0;
        }
    }

    /**
     * jUPnP's configuration, on Jetty (jUPnP leaves its own Jetty adapter without a connector and the
     * client's settings unset), with loopback usable where the jUPnP settings name it; jUPnP's own
     * check refuses an Android runtime, which it runs on here.
     */
    public static class Configuration extends DefaultUpnpServiceConfiguration {
        public Configuration() {
            super(0, 0, false);
        }

        @Override
        public StreamClient createStreamClient() {
            return new JettyStreamClientImpl(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
        }

        @Override
        public StreamServer createStreamServer(NetworkAddressFactory factory) {
            return new ServletStreamServerImpl(
                    new ServletStreamServerConfigurationImpl(new JettyContainer(), factory.getStreamListenPort()));
        }

        @Override
        protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
            return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                @Override
                protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                    return iface.isLoopback() ? useInterfaces.contains(iface.getName()) : super.isUsableNetworkInterface(iface);
                }

                @Override
                protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                    return address.isLoopbackAddress()
                            ? useAddresses.contains(address.getHostAddress()) : super.isUsableAddress(iface, address);
                }
            };
        }
    }

    /** One Jetty server for one jUPnP stream server. */
    private static final class JettyContainer implements ServletContainerAdapter {
        private final Server server = new Server();

        @Override
        public void setExecutorService(ExecutorService executorService) {
        }

        @Override
        public int addConnector(String host, int port) throws IOException {
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            connector.open();
            server.addConnector(connector);
            return connector.getLocalPort();
        }

        @Override
        public void registerServlet(String contextPath, Servlet servlet) {
            ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            handler.setContextPath(contextPath.isEmpty() ? "/" : contextPath);
            handler.addServlet(new ServletHolder(servlet), "/*");
            server.setHandler(handler);
        }

        @Override
        public void startIfNotRunning() {
            try {
                server.start();
            } catch (Exception e) {
                L.e(l, "HTTP server not started: " + e);
            }
        }

        @Override
        public void stopIfRunning() {
            try {
                server.stop();
            } catch (Exception e) {
                L.e(l, "HTTP server not stopped: " + e);
            }
        }
    }
}
