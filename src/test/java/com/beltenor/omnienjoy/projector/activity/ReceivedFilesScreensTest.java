package com.beltenor.omnienjoy.projector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.dialog.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The screens that show received files: the list, the picture/video viewer and the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFilesScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "OMNIEnjoy");
        folder.mkdirs();
        for (String name : new String[]{"clip.mp4", "paper.pdf", "notes.xyz"}) {
            Files.write(new File(folder, name).toPath(), new byte[]{1, 2, 3});
        }
        Files.copy(new File("src/main/res/drawable/icon_pictuer.png").toPath(), new File(folder, "photo.jpg").toPath());
    }

    static void pump(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Uri uri(String name) {
        return Uri.fromFile(new File(folder, name));
    }

    @Test
    public void fileListShowsTheSaveFolderWithTypeIconsAndOpensMediaInBrowse() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(),
                "primary", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvFile);
        pump(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());

        View photo = null;
        int pdfLevel = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            String name = ((TextView) item.findViewById(R.id.tvFileName)).getText().toString();
            int level = ((ImageView) item.findViewById(R.id.ivImg)).getDrawable().getLevel();
            if (name.equals("photo.jpg")) {
                photo = item;
                assertEquals(0, level);
            } else if (name.equals("paper.pdf")) {
                pdfLevel = level;
                item.findViewById(R.id.itemRoot).performClick();
            }
        }
        assertEquals(3, pdfLevel);
        // The list opens media only; other types get the toast the screen has.
        assertEquals("无法打开该文件", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_info)).getText());
        photo.findViewById(R.id.itemRoot).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(uri("photo.jpg"), started.getData());
        assertEquals("image/*", started.getStringExtra("type"));
    }

    /** Robolectric 4.18.1 has no legacy-graphics decoding of a file descriptor at SDK 35: decode its bytes. */
    @Implements(ImageDecoder.class)
    public static class ShadowFdImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src)
                throws IOException {
            byte[] bytes = new FileInputStream(fd).readAllBytes();
            return ShadowImageDecoder.nCreate(bytes, 0, bytes.length, animated, src);
        }
    }

    @Test
    @Config(shadows = ShadowFdImageDecoder.class)
    public void browseShowsAPictureAndPlaysAndSeeksAVideo() throws Exception {
        BrowseActivity picture = Robolectric.buildActivity(BrowseActivity.class,
                new Intent().setData(uri("photo.jpg"))).setup().get();
        assertEquals(View.VISIBLE, picture.findViewById(R.id.browseImg).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.rlVideoVideo).getVisibility());
        assertEquals(48, ((ImageView) picture.findViewById(R.id.browseImg)).getDrawable().getIntrinsicWidth());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri("clip.mp4")), new ShadowMediaPlayer.MediaInfo(20000, 0));
        BrowseActivity video = Robolectric.buildActivity(BrowseActivity.class,
                new Intent().setData(uri("clip.mp4"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.getMediaPlayer().isPlaying());
        SeekBar seekBar = video.findViewById(R.id.seekBar);
        assertEquals(20000, seekBar.getMax());
        int position = video.getMediaPlayer().getCurrentPosition();
        video.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(position + 3000, seekBar.getProgress());
        video.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(!video.getMediaPlayer().isPlaying());

        // A player error shows the "unable to play" dialog, whose button closes the screen.
        shadowOf(video.getMediaPlayer()).invokeErrorListener(1, 0);
        assertTrue(!video.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.txt_Unable_play_video),
                ((TextView) dialog.getDialogView().findViewById(R.id.d_title)).getText().toString());
        dialog.getDialogView().findViewById(R.id.btnConfirming).performClick();
        assertTrue(video.isFinishing());

        // A video that can't be opened leaves the screen up.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, uri("gone.mp4")), new IOException("gone"));
        assertTrue(!Robolectric.buildActivity(BrowseActivity.class, new Intent().setData(uri("gone.mp4"))).setup().get().isFinishing());
    }

    @Test
    public void pdfGoesToTheLibraryAndABrokenLoadTakesTheErrorPath() throws Exception {
        Files.write(new File(folder, "paper.pdf").toPath(), "%PDF-1.4 broken".getBytes());
        ActivityController<PDFActivity> controller = Robolectric.buildActivity(PDFActivity.class,
                new Intent().putExtra("url", uri("paper.pdf").toString()).putExtra("title", "Agreement")).setup();
        PDFActivity pdf = controller.get();
        assertEquals("Agreement", ((TextView) pdf.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.GONE, pdf.findViewById(R.id.txt_nothing).getVisibility());
        pump(() -> ShadowLog.getLogsForTag("PDFActivity").stream().anyMatch(l -> l.msg.startsWith("onError")));
        assertTrue(ShadowLog.getLogsForTag("PDFActivity").stream().anyMatch(l -> l.msg.startsWith("onError")));

        // Without a URL the screen closes at once.
        assertTrue(Robolectric.buildActivity(PDFActivity.class).setup().get().isFinishing());
    }
}
