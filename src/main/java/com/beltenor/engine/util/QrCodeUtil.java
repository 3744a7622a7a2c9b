/*
 * Builds QR code bitmaps with ZXing and decorates them. createQRCodeWithLogo encodes at high error
 * correction and copies a scaled logo over the center square pixel by pixel. generateQRCode makes
 * a plain black and white bitmap, which addLogo overlays with a logo drawn on a canvas before
 * handing the result to circle to round its corners. getQRCodeStr builds a URL whose query carries
 * the device and connection details.
 */
package com.beltenor.engine.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QrCodeUtil {
    //QR_WIDTH  二维码的宽、高
    //IMAGE_HALFWIDTH 二维码中间的logo宽度的一半
    private static int IMAGE_HALFWIDTH = 50;

    //创建二维码中间带logo图片的方法
    public static Bitmap createQRCodeWithLogo(String url, int QR_WIDTH, Bitmap logoBm) {
        try {
            // The logo half width is written to shared static state on every call; for example,
            // QR_WIDTH 400 gives 40, so the logo is scaled to 80 by 80.
            IMAGE_HALFWIDTH = QR_WIDTH / 10;
            Hashtable hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //字符编码
            // Level H keeps the code decodable with part of its modules hidden, and the center
            // logo relies on that.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //容错级别
            BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hst);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            //二维码的中心位置坐标
            int centerX = width / 2;
            int centerY = height / 2;
            //根据logo的宽高、二维码的宽、logo显示的宽高创建一个矩阵
            Matrix m = new Matrix();
            // Separate factors stretch a logo of any aspect ratio to an exact square of side 2 *
            // IMAGE_HALFWIDTH.
            float sx = (float) 2 * IMAGE_HALFWIDTH / logoBm.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / logoBm.getHeight();
            m.setScale(sx, sy);//设置缩放信息
            //按照矩阵信息创建新的Logo图片
            logoBm = Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), m, false);
            //准备画二维码了
            int[] pixels = new int[QR_WIDTH * QR_WIDTH];
            for (int y = 0; y < QR_WIDTH; y++) {
                // The logo test uses strict bounds: with center 200 and half width 40 it covers
                // 161 to 239 on each axis, read from logo coordinates 1 to 79, so row and column 0
                // of the scaled logo are never drawn.
                for (int x = 0; x < QR_WIDTH; x++) {
                    //如果进入到logo显示范围
                    if (x > centerX - IMAGE_HALFWIDTH
                            && x < centerX + IMAGE_HALFWIDTH
                            && y > centerY - IMAGE_HALFWIDTH
                            && y < centerY + IMAGE_HALFWIDTH) {
                        //就画logo上的像素点
                        pixels[y * QR_WIDTH + x] = logoBm.getPixel(x - centerX + IMAGE_HALFWIDTH,
                                y - centerY + IMAGE_HALFWIDTH);
                    } else {
                        //像素点在黑白之间切换
                        if (matrix.get(x, y)) {//如果是true，生成二维码中的黑色像素点
                            pixels[y * QR_WIDTH + x] = 0xff000000;
                        } else {//如果是false，即生成二维码中的白色像素点
                            pixels[y * QR_WIDTH + x] = 0xffffffff;
                        }
                    }
                }
            }
            //生成二维码
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_WIDTH, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_WIDTH);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 生成二维码
    public static Bitmap generateQRCode(String content, int widthPix, int heightPix) throws WriterException {
        Map<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 shrinks the quiet zone to one module instead of ZXing's default.
        hints.put(EncodeHintType.MARGIN, 1); // margin
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // The array uses a widthPix stride, with index y * widthPix + x, while the bitmap takes
        // its size from the matrix.
        int[] pixels = new int[widthPix * heightPix];

        for (int y = 0; y < heightPix; y++) {
            int offset = y * widthPix;
            for (int x = 0; x < widthPix; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK
                        : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
    
    // 添加logo
    public static Bitmap addLogo(Bitmap srcBitmap, Bitmap logoBitmap, float corners) {
        // A null or zero-sized source gives null, while a missing or empty logo returns the source
        // unchanged.
        if (srcBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return srcBitmap;
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }

        // 缩放比例
        float scaleSize = ((srcWidth * 1.0f / 6) / logoWidth);

        Bitmap result = null;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // The scale is a sixth of the code width divided by the logo width: a 600 pixel code
            // and a 200 pixel logo give 0.5, and scaling about the center maps the logo's edges
            // 200 and 400 to 250 and 350, which is a centered 100 pixel logo.
            canvas.scale(scaleSize, scaleSize, srcWidth / 2.0f, srcHeight / 2.0f);
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) / 2.0f, (srcHeight - logoHeight) / 2.0f, null);

            canvas.save();
            canvas.restore();
            result = bitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return circle(result, corners);
    }

    // 生成圆角矩形图片
    // @param bitmap 要处理的图片
    // @param pixel 圆角像素值
    // @return 处理好的圆角图片
    public static Bitmap circle(Bitmap bitmap, float pixel) {
        // A new ARGB bitmap starts transparent, so the corners cut off by the rounded rectangle
        // stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888); //创建一个和原始图片一样大小位图
        Canvas canvas = new Canvas(output); //创建位图画布
        Paint paint = new Paint(); //创建画笔
        // The shader paints the source at its own coordinates across a rectangle of the same size,
        // so a radius of 0 gives a plain copy.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, pixel, pixel, paint);
        Paint paint1 = new Paint();
        paint1.setStyle(Paint.Style.STROKE);
        return output;
    }


    public static String getQRCodeStr(String ip, int port) {
        // Hashtable keeps no insertion order, so the query pairs follow its hashing rather than
        // the put order; it also throws NullPointerException for a null value, so each value,
        // including ip, must be non-null.
        Hashtable hst = new Hashtable();
        hst.put("protocol", "omnienjoy");
        hst.put("devType", 2);
        try {
            // Name and model are URL-encoded because they may contain spaces or reserved
            // characters.
            hst.put("devName", URLEncoder.encode(AppConfigure.getBtName(), "UTF-8"));
            hst.put("devModel", URLEncoder.encode(Build.MODEL, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        hst.put("devMac", AppConfigure.getBtMac());
        hst.put("devId", AppConfigure.getDeviceId());
        hst.put("ip", ip);
        hst.put("port", port);
        StringBuffer pngUrlBuf = new StringBuffer("https://qrcode.example/omnienjoy/app.html?");
        Set<Map.Entry<String, Object>> entries = hst.entrySet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> stringStringEntry = (Map.Entry<String, Object>) iterator.next();
            // Each pair ends with an ampersand and verCode comes last without one, so the URL ends
            // on a value.
            pngUrlBuf.append(stringStringEntry.getKey() + "=" + stringStringEntry.getValue() + "&");
        }

        pngUrlBuf.append("verCode=" + AppConfigure.getAppVersionCode());
        L.i("qf", pngUrlBuf.toString());
        return pngUrlBuf.toString();
    }
}
