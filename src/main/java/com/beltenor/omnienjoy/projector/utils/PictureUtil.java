/*
 * Decodes, shrinks, rotates and re-encodes photos, and builds display options for the Universal
 * Image Loader. File decoding reads the bounds first, derives a sample size with
 * calculateInSampleSize, decodes at that size and, in decodeSampledBitmapFromFile, turns the
 * result upright using the EXIF orientation from readPictureDegree. The Base64 and small-file
 * methods then re-encode that bitmap as JPEG, lowering quality until it fits a size budget.
 * takePhoto and getAlbumDir place camera output in an album folder and leave its path in the
 * static mCurrentPhotoPath, while display options are built lazily and cached in static fields.
 */
package com.beltenor.omnienjoy.projector.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class PictureUtil {
    /**
     * Set by createImageFile to the file the camera is told to write; read it after the
     * REQUEST_TAKE_PHOTO result, since a later takePhoto call overwrites it.
     */
    public static String mCurrentPhotoPath;
    private static volatile PictureUtil instance;
    public static final int REQUEST_TAKE_PHOTO = 0;
    public static final int REQUEST_TAKE_VIDEO = 1;

    private static DisplayImageOptions options;
    private static DisplayImageOptions circleOptions;
    private static DisplayImageOptions headOptions;

    /**
     * Encodes at quality 100, then loops while the output is over 15 KB, re-encoding and lowering
     * quality by 10, so qualities 100, 100, 90 and on down to 0 are tried. After quality 0 the
     * loop ends even if the data is still too large. The KB test divides as integers, so up to
     * 16383 bytes passes.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        while (os.toByteArray().length / 1024 > 15 && quality >= 0) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            quality -= 10;
        }
        return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
    }


    /**
     * Decodes the file upright at roughly 200 by 333 pixels, then runs the same size loop as the
     * Bitmap overload, starting at quality 70 and stepping by 5 (70, 70, 65 down to 0). A file
     * BitmapFactory cannot decode leads to a NullPointerException in rotateBitmapByDegree.
     */
    public static String bitmapToString(String path) {
        Bitmap bitmap = decodeSampledBitmapFromFile(path, 200, 333);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 70;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        while (os.toByteArray().length / 1024 > 15 && quality >= 0) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            quality -= 5;
        }
        return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Built once and cached: crops to a circle and caches in memory and on disk, with no
     * placeholder images.
     */
    public static DisplayImageOptions getCircleOptions() {
        if (circleOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.displayer(new CircleBitmapDisplayer());
            circleOptions = builder.build();
        }
        return circleOptions;
    }

    /**
     * Like getCircleOptions, but shows the login icon while loading, for an empty URI and on
     * failure.
     */
    public static DisplayImageOptions getHeadOptions() {
        if (headOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.svg_login_icon);
            builder.showImageForEmptyUri(R.drawable.svg_login_icon);
            builder.showImageOnFail(R.drawable.svg_login_icon);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.displayer(new CircleBitmapDisplayer());
            headOptions = builder.build();
        }
        return headOptions;
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so the decoded image stays near or
     * above the requested size in both directions. Example: a 4000 by 3000 image with request 200
     * by 333 gives widthRatio round(20.0) = 20 and heightRatio round(9.01) = 9, so 9. An image no
     * larger than the request in either direction yields 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    @SuppressLint("SimpleDateFormat")
    private static File createImageFile(long deviceId) throws IOException {
        File image = new File(getAlbumDir(), deviceId + "_"
                + System.currentTimeMillis() + ".jpg");
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * The first pass only reads dimensions into options, and the second decodes pixels at the
     * computed sample size, with no EXIF rotation and the default pixel format.
     */
    public static Bitmap decodeBitmapFromFile(String pathName, int reqWidth,
                                              int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = PictureUtil.calculateInSampleSize(options,
                reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }


    public static Bitmap decodeSampledBitmapFromFile(String filePath,
                                                     int reqWidth, int reqHeight) {
        // Orientation is read from the file before decoding because the decoded bitmap carries no
        // EXIF data.
        int degree = readPictureDegree(filePath);
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = PictureUtil.calculateInSampleSize(options,
                reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four, at the cost of transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // Rotation may replace and recycle the decoded bitmap, so only the returned one may be
        // used.
        return rotateBitmapByDegree(bitmap, degree);
    }

    /**
     * Same two-pass decode as decodeBitmapFromFile, reading from a resource id instead of a path.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = PictureUtil.calculateInSampleSize(options,
                reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The result of delete is not checked, so a file that cannot be removed stays without notice.
     */
    public static void deleteTempFile(String fileUrl) {
        File file = new File(fileUrl);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Asks the media scanner to index the given photo file.
     */
    public static void galleryAddPic(Context context, String photoPath) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * @return directory for saving photos
     */
    public static File getAlbumDir() {
        // Builds Pictures/<getAlbumName()> under shared external storage and creates it if
        // missing; the mkdirs result is not checked, so the returned directory may still not
        // exist.
        File direct = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/" + getAlbumName());

        if (!direct.exists()) {
            direct.mkdirs();
        }
        return direct;
    }

    public static String getAlbumName() {
        return "nfm";
    }

    /**
     * Double-checked lazy creation; every member is static, so the instance holds no state.
     */
    public static PictureUtil getInstance() {
        if (instance == null) {
            synchronized (PictureUtil.class) {
                if (instance == null) {
                    instance = new PictureUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the shared options through initImg on the first call.
     */
    public static DisplayImageOptions getOptions() {
        if (options == null) {
            initImg();
        }
        return options;
    }

    /**
     * Decodes the file upright at roughly 640 by 853, then lowers JPEG quality from 70 in steps of
     * 10 until length/1024 is at most 100 (below 103424 bytes) or quality 0 has been tried. The
     * result is written to a new nfm_<millis>.jpg in the album directory.
     */
    public static File getSmallImage(String path) {
        Bitmap bitmap = decodeSampledBitmapFromFile(path, 640, 853);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 70;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        while (os.toByteArray().length / 1024 > 100 && quality >= 0) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            quality -= 10;
        }
        File file = null;
        FileOutputStream fos = null;
        try {
            file = new File(getAlbumDir(), "nfm_"
                    + System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(file);
            fos.write(os.toByteArray());
            fos.flush();
            fos.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (file != null) {
                file.delete();
            }
        }
        return null;
    }

    /**
     * Shows the logo for loading, empty URI and failure; downsampling by an integer factor and
     * RGB_565 keep decoded bitmaps small in memory.
     */
    public static void initImg() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.svg_logo);
        builder.showImageForEmptyUri(R.drawable.svg_logo);
        builder.showImageOnFail(R.drawable.svg_logo);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        if (bitmapConfig == null) {
            throw new IllegalArgumentException("bitmapConfig can't be null");
        } else {
            builder.bitmapConfig(bitmapConfig);
        }
        options = builder.build();
    }

    /**
     * @return the degree that picture rotated
     */
    public static int readPictureDegree(String path) {
        // Maps only the three rotation orientations to degrees; normal, flipped or transposed
        // values give 0, and a file ExifInterface cannot read also gives 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    degree = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    degree = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    degree = 270;
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotates the bitmap by the given degree, keeping the original if that runs out of memory
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Bitmap returnBitmap = null;
        Matrix matrix = new Matrix();
        // createBitmap can hand back the source bitmap itself, for example at 0 degrees, which is
        // why the identity check below decides whether to recycle.
        matrix.postRotate(degree);
        try {
            returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            L.i("内存溢出");
            e.printStackTrace();
        }
        if (returnBitmap == null) {
            returnBitmap = bitmap;
        }
        // Recycles the input only when a new bitmap was made; callers must not use the input after
        // that.
        if (bitmap != returnBitmap) {
            bitmap.recycle();
        }
        return returnBitmap;
    }

    /**
     * Prepares the target file, passes its file URI as EXTRA_OUTPUT and starts the camera for
     * REQUEST_TAKE_PHOTO, so the photo's path is then in mCurrentPhotoPath. An IOException is only
     * printed and no activity starts.
     */
    public static void takePhoto(Activity context, long deviceId) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = createImageFile(deviceId);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile));
            context.startActivityForResult(takePictureIntent,
                    PictureUtil.REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws an opaque rounded rectangle into a new ARGB_8888 bitmap, then draws the source with
     * SRC_IN, so source pixels survive only where the rectangle was drawn. The paint colour
     * matters only for its full alpha, pixels is the corner radius in both directions, and the
     * source is not recycled.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
