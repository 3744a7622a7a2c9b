package com.beltenor.medialib;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import com.beltenor.common.L;

/**
 * Each time a surface texture becomes available, a new H264DecoderThread is started that reads
 * from the service's videoQueue.
 */
class DecoderSurfaceListener implements TextureView.SurfaceTextureListener 
{

    public final TestDecoderService service;
    private H264DecoderThread decoderThread;

    public DecoderSurfaceListener(TestDecoderService service) 
    {
        this.service = service;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) 
    {
        final TestDecoderService service = this.service;

        try 
        {
            L.i(this.hashCode() + " ScreenRecordService->init->Queue.size:" + service.videoQueue.size());


            // The decoder renders into a Surface wrapping this texture.
            decoderThread = new H264DecoderThread(service.videoQueue, new Surface(surfaceTexture),
                    MediaFormat.MIMETYPE_VIDEO_AVC, true, service.decoderListener);

            decoderThread.start();

        } catch (Exception e) {
            L.e("ScreenRecordService  AAAAAAAA-----" + "onStartCommand surfaceCreated e:" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
    {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) 
    {
        // The decoder and its Surface end with the texture; returning true lets TextureView
        // release the SurfaceTexture.
        if (decoderThread != null) {
            decoderThread.destroy();
            decoderThread.surface.release();
            decoderThread = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) 
    {

    }
}
