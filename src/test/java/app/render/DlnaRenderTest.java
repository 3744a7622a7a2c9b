package app.render;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.android.cast.dlna.dmr.DLNARendererService;
import com.android.cast.dlna.media.MediaInfo;
import com.android.cast.dlna.media.MediaType;
import com.android.cast.dlna.media.MediaUtils;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.jupnp.support.model.TransportState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The renderer's rules: how the TV is found, DIDL parsing, the player's states. */
@RunWith(RobolectricTestRunner.class)
public class DlnaRenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        PreferenceUtils.INSTANCE.init(null);
        DlnaPhone.useLoopback();
    }

    @Test
    public void tvIsFoundAsMediaRendererUnderItsName() throws Exception {
        AppConfigure.setBtName("Living room TV");
        ServiceController<DLNARendererService> tv = Robolectric.buildService(DLNARendererService.class).create();
        try (DlnaPhone phone = new DlnaPhone()) {
            assertEquals("Living room TV", phone.find());
            assertEquals("NO_MEDIA_PRESENT", phone.get("GetTransportInfo", "CurrentTransportState"));
        } finally {
            tv.destroy();
        }
    }

    @Test
    public void didlClassGivesTheMediaType() {
        MediaInfo song = MediaUtils.INSTANCE.parseMediaInfo("http://h/s.mp3",
                DlnaPhone.didl("Tom & Jerry", "Band", "http://h/c.png", "object.item.audioItem.musicTrack"));
        assertEquals(Arrays.asList(MediaType.TYPE_AUDIO, "Tom & Jerry", "Band", "http://h/c.png", "http://h/s.mp3"),
                Arrays.asList(song.getType(), song.getTitle(), song.getArtist(), song.getCoverUri(), song.getUrl()));
        String[][] classes = {{"object.item.videoItem", "TYPE_VIDEO"}, {"object.item.videoItem.movie", "TYPE_VIDEO"},
                {"object.item.audioItem", "TYPE_AUDIO"}, {"object.item.imageItem", "TYPE_IMAGE"},
                {"object.item.imageItem.photo", "TYPE_IMAGE"}, {"object.item.videoItem.musicVideoClip", "TYPE_UNKNOWN"}};
        for (String[] c : classes) {
            assertEquals(c[0], c[1], MediaUtils.INSTANCE.parseMediaInfo("u", DlnaPhone.didl("t", "a", "", c[0])).getMediaType().name());
        }
        MediaInfo unreadable = MediaUtils.INSTANCE.parseMediaInfo("http://h/v.mp4", "not DIDL");
        assertEquals(MediaType.TYPE_VIDEO, unreadable.getMediaType());
        assertEquals("http://h/v.mp4", unreadable.getVideoUrl());
    }

    @Test
    public void playerStatesMapToTransportStates() throws Exception {
        List<Object> seen = new ArrayList<>();
        ExoPlayerRenderControl.RenderCallback callback = new ExoPlayerRenderControl.RenderCallback() {
            public void stateChange(TransportState state) {
                seen.add(state);
            }

            public void positionChange(long position) {
            }

            public void mediaInfo(MediaInfo info) {
                seen.add(info.getType());
            }

            public void video_ready(long totalTime, int width, int height) {
                seen.add("ready " + totalTime);
            }

            public void finishPlayer() {
                seen.add("finish");
            }
        };
        ExoPlayer player = new ExoPlayer.Builder(app).build();
        DlnaPhone.withoutSound(player);
        ExoPlayerRenderControl control = new ExoPlayerRenderControl(app, player, callback);
        assertEquals(TransportState.NO_MEDIA_PRESENT, control.transportState());
        String url = DlnaPhone.wav(folder.newFile("a.wav"), 600).toURI().toString();
        control.prepare(url, DlnaPhone.didl("Song", "Band", "", "object.item.audioItem.musicTrack"));
        DlnaPhone.waitFor("ready", () -> seen.contains("ready 600000"));
        assertEquals(Arrays.asList(MediaType.TYPE_AUDIO, "ready 600000"), seen);
        control.play();
        DlnaPhone.waitFor("playing", () -> control.transportState() == TransportState.PLAYING);
        control.pause();
        DlnaPhone.waitFor("paused", () -> control.transportState() == TransportState.PAUSED_PLAYBACK);
        // to the end: STOPPED, the position at the end, the screen told to finish
        control.seek(598000);
        control.play();
        DlnaPhone.waitFor("the end", () -> seen.contains("finish"));
        assertEquals(TransportState.STOPPED, seen.get(seen.size() - 2));
        assertEquals(600000, control.getPosition());
        // a player error: STOPPED, finish
        seen.clear();
        control.prepare(url + ".missing", DlnaPhone.didl("Song", "Band", "", "object.item.audioItem"));
        DlnaPhone.waitFor("the error", () -> seen.contains("finish"));
        assertEquals(Arrays.asList(MediaType.TYPE_AUDIO, TransportState.STOPPED, "finish"), seen);
    }
}
