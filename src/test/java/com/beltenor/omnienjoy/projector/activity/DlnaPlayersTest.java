package com.beltenor.omnienjoy.projector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.render.DlnaPhone;

import com.android.cast.dlna.dmr.DLNARendererService;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.service.BaseService;
import com.beltenor.omnienjoy.projector.view.MusicDiskView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.jupnp.model.ModelUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The phone (a UPnP control point on 127.0.0.1) pushes a video, a song, pictures, and something else. */
@RunWith(RobolectricTestRunner.class)
public class DlnaPlayersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BaseService> service;
    private ServiceController<DLNARendererService> tv;
    private DlnaPhone phone;

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(app);
        PreferenceUtils.INSTANCE.init(null);
        DlnaPhone.useLoopback();
        // BaseService sets the session listener and asks for the renderer, which Robolectric only records
        service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        tv = Robolectric.buildService(DLNARendererService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DLNARendererService.class), tv.get().onBind(new Intent()));
        phone = new DlnaPhone();
        phone.find();
    }

    @After
    public void tearDown() {
        phone.close();
        tv.destroy();
        service.destroy();
    }

    private Intent push(String url, String title, String artist, String cover, String upnpClass) throws Exception {
        phone.call("SetAVTransportURI", "CurrentURI", url,
                "CurrentURIMetaData", DlnaPhone.didl(title, artist, cover, upnpClass));
        Intent[] started = {null};
        DlnaPhone.waitFor("a player", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private String media(String name, int seconds) throws Exception {
        return DlnaPhone.wav(folder.newFile(name), seconds).toURI().toString();
    }

    private String picture(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    @Test
    public void pushedVideoPlaysAndThePhoneControlsIt() throws Exception {
        phone.subscribe();
        String url = media("clip.wav", 600);
        Intent intent = push(url, "Clip", "", "", "object.item.videoItem.movie");
        assertEquals(DlnaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DlnaPlayerActivity> screen = Robolectric.buildActivity(DlnaPlayerActivity.class, intent).create();
        DlnaPlayerActivity player = screen.get();
        DlnaPhone.withoutSound(player.getPlayer());
        screen.start().postCreate(null).resume().visible();
        DlnaPhone.waitFor("playing", () -> player.getPlayer().isPlaying());
        assertEquals(url, player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("Clip", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("PLAYING", phone.get("GetTransportInfo", "CurrentTransportState"));
        DlnaPhone.waitFor("the PLAYING event", () -> phone.lastChanges.toString().contains("<TransportState val=\"PLAYING\"/>"));

        phone.call("Pause");
        DlnaPhone.waitFor("paused", () -> !player.getPlayer().isPlaying());
        assertEquals("PAUSED_PLAYBACK", phone.get("GetTransportInfo", "CurrentTransportState"));
        DlnaPhone.waitFor("the PAUSED_PLAYBACK event", () -> phone.lastChanges.toString().contains("PAUSED_PLAYBACK"));
        phone.call("Seek", "Unit", "REL_TIME", "Target", "00:05:00");
        phone.call("Play");
        DlnaPhone.waitFor("the new position", () -> player.exoRenderControl.getPosition() >= 300000);
        long position = ModelUtil.fromTimeString(phone.get("GetPositionInfo", "RelTime"));
        assertTrue(position + " s", position >= 300 && position < 310);
        assertEquals("00:10:00", phone.get("GetPositionInfo", "TrackDuration"));

        phone.call("Stop");
        DlnaPhone.waitFor("the screen to close", player::isFinishing);
        screen.pause().stop().destroy();
    }

    @Test
    public void pushedSongShowsTitleArtistCoverAndTurnsTheDisk() throws Exception {
        String cover = picture("cover.png", 30, 30);
        Intent intent = push(media("song.wav", 600), "Song", "Band", cover, "object.item.audioItem.musicTrack");
        assertEquals(DlnaAudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DlnaAudioPlayerActivity> screen =
                Robolectric.buildActivity(DlnaAudioPlayerActivity.class, intent).create();
        DlnaAudioPlayerActivity player = screen.get();
        DlnaPhone.withoutSound(player.getPlayer());
        screen.start().postCreate(null).resume().visible();
        DlnaPhone.waitFor("playing", () -> player.getPlayer().isPlaying());
        assertEquals("Song", ((TextView) player.findViewById(R.id.txt_music_title)).getText().toString());
        assertEquals("—— Band ——", ((TextView) player.findViewById(R.id.txt_music_artist)).getText().toString());
        MusicDiskView disk = player.findViewById(R.id.ivImg);
        DlnaPhone.waitFor("the cover", () -> disk.getDrawable() != null);

        // Robolectric runs an animation to its end on idle: a start turns the disk to 360 degrees
        // from wherever it stood, a stop leaves it
        for (String command : new String[]{"Pause", "Play", "Pause"}) {
            disk.setRotation(90f);
            phone.call(command);
            DlnaPhone.waitFor(command, () -> player.getPlayer().isPlaying() == command.equals("Play"));
            assertEquals(command, command.equals("Play") ? 360f : 90f, disk.getRotation(), 0f);
        }
        screen.pause().stop().destroy();
    }

    @Test
    public void pushedPictureShowsAndTheNextReplacesIt() throws Exception {
        Intent intent = push(picture("wide.png", 40, 20), "Wide", "", "", "object.item.imageItem.photo");
        assertEquals(DlnaIMGPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DlnaIMGPlayerActivity> screen = Robolectric.buildActivity(DlnaIMGPlayerActivity.class, intent).setup();
        ImageView photo = screen.get().findViewById(R.id.img_photo);
        DlnaPhone.waitFor("the wide picture", () -> photo.getDrawable() != null
                && photo.getDrawable().getIntrinsicWidth() > photo.getDrawable().getIntrinsicHeight());

        screen.newIntent(push(picture("tall.png", 20, 40), "Tall", "", "", "object.item.imageItem"));
        DlnaPhone.waitFor("the tall one", () -> photo.getDrawable() != null
                && photo.getDrawable().getIntrinsicWidth() < photo.getDrawable().getIntrinsicHeight());
        screen.pause().stop().destroy();
    }

    @Test
    public void playersClosedBeforeTheRendererAnswersCloseCleanly() throws Exception {
        Intent intent = push(media("clip.wav", 10), "Clip", "", "", "object.item.videoItem.movie");
        Robolectric.buildActivity(DlnaPlayerActivity.class, intent).create().destroy();
        Robolectric.buildActivity(DlnaAudioPlayerActivity.class, intent.setClass(app, DlnaAudioPlayerActivity.class)).create().destroy();
    }

    @Test
    public void unknownMediaIsRefusedWithAToast() throws Exception {
        shadowOf(app).checkActivities(true);
        phone.call("SetAVTransportURI", "CurrentURI", "http://127.0.0.1:1/notes.txt",
                "CurrentURIMetaData", DlnaPhone.didl("Notes", "", "", "object.item.textItem"));
        DlnaPhone.waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_info);
        assertEquals(app.getString(R.string.txt_do_not_support_playback), text.getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
