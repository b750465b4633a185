/*
 * Scales, crops and optionally rotates image files on Android, then writes the result to a
 * destination path. cropImage decodes the whole source, scales it to the largest size of the
 * requested aspect that fits in dstWidth×dstHeight, and centers it on a canvas filled with a
 * background color. cropRegion decodes only a rectangle through BitmapRegionDecoder and stretches
 * it to the output size. Both pass their bitmap through rotateBitmap when rotate is non-zero, then
 * hand it and the source MIME type to saveBitmap, reporting failure as false.
 */
package com.aliyun.crop.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪
 */
public class ImageCropper {

    private static final String TAG = "com.aliyun.crop.a.a";

    public boolean cropImage(String src, String dest, int dstWidth, int dstHeight, int aspectX, int aspectY, int backgroundColor, int rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        String mimeType = options.outMimeType;

        if (null == bitmap) {
            Log.e(TAG, "invalid input path");
            return false;
        }

        Canvas canvas = new Canvas();
        int newWidth;
        int newHeight;

        // Whichever ratio is smaller bounds the scaled size, so the image fits both output
        // dimensions: for 1000×1000 and aspect 4:3, widthRatio is 250 and heightRatio is about
        // 333, giving 1000×750.
        float widthRatio = dstWidth * 1.f / aspectX;
        float heightRatio = dstHeight * 1.f / aspectY;

        if (widthRatio > heightRatio) {
            newWidth = (int) (aspectX * heightRatio);
            newHeight = (int) (aspectY * heightRatio);
        } else {
            newWidth = (int) (aspectX * widthRatio);
            newHeight = (int) (aspectY * widthRatio);
        }

        Bitmap bitmapScale = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        Bitmap bitmapOut = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

        try {
            // The background color shows wherever the scaled image does not cover the output, such
            // as the bands above and below in the 1000×750 example.
            bitmapOut.eraseColor(backgroundColor);

            canvas.setBitmap(bitmapOut);
            // Integer division centers the image; in the example it is drawn at (0,125), and an
            // odd leftover leaves the extra pixel at the bottom or right.
            canvas.drawBitmap(bitmapScale, (dstWidth - newWidth) / 2, (dstHeight - newHeight) / 2, null);
            if (rotate != 0) {
                // rotateBitmap recycles the unrotated bitmap when it returns a new one, so the
                // later recycle of bitmapOut releases the rotated result.
                bitmapOut = rotateBitmap(bitmapOut, rotate);
            }
            boolean ret = saveBitmap(bitmapOut, dest, mimeType);

            bitmap.recycle();
            bitmapScale.recycle();
            bitmapOut.recycle();

            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "generate crop image file failed", e);
            return false;
        }
    }

    /**
     * 按区域解码裁剪图片。
     *
     * @param src         图片原始路径
     * @param dest        图片输出路径
     * @param cropRect    图片裁剪区域
     * @param dstWidth    输出图片宽度
     * @param dstHeight   输出图片高度
     * @param rotate      旋转
     * @return true:裁剪成功，false:裁剪失败。
     */
    public boolean cropRegion(String src, String dest, Rect cropRect, int dstWidth, int dstHeight,
                              int rotate) {
        // This is only a warning; the region is still scaled to exactly dstWidth×dstHeight below.
        if (dstWidth * 1.0f / dstHeight != cropRect.width() * 1.0f / cropRect.height()) {
            Log.w("AliYunLog", "Cutting area and the output ratio is inconsistent\uff0c pictures will be tensile deformation.");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A bounds-only decode fills the size and MIME type without allocating pixels; the flag is
        // cleared so the same options yield real pixels in decodeRegion.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        String mimeType = options.outMimeType;
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(src, true);
            // An empty or inverted rectangle falls back to the full image, and this writes into
            // the caller's Rect.
            if (cropRect.width() <= 0 || cropRect.height() <= 0) {
                cropRect.left = 0;
                cropRect.right = outWidth;
                cropRect.top = 0;
                cropRect.bottom = outHeight;
            }
            Bitmap regionBitmap = decoder.decodeRegion(cropRect, options);

            if (null == regionBitmap) {
                Log.e(TAG, "invalid input path");
                decoder.recycle();
                return false;
            }

            Bitmap bitmapOut = Bitmap.createScaledBitmap(regionBitmap, dstWidth, dstHeight, false);
            if (rotate != 0) {
                bitmapOut = rotateBitmap(bitmapOut, rotate);
            }

            boolean ret = saveBitmap(bitmapOut, dest, mimeType);
            regionBitmap.recycle();
            bitmapOut.recycle();
            decoder.recycle();
            return ret;

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "generate crop image file failed", e);
            if (decoder != null) {
                decoder.recycle();
            }
            return false;
        } catch (RuntimeException e) {
            if (decoder != null) {
                decoder.recycle();
            }
            throw e;
        }
    }

    /**
     * rotate is in degrees; for 90 or 270 the result has width and height swapped.
     */
    private Bitmap rotateBitmap(Bitmap origin, float rotate) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // createBitmap may hand back the source object itself, so it is recycled only when a
        // distinct bitmap was produced.
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    private boolean saveBitmap(Bitmap bitmapOut, String dest, String format) throws IOException {
        File destFile = new File(dest);
        // Missing parent directories and the file are created; an existing file is truncated when
        // the stream opens.
        if (!destFile.exists()) {
            File parentFile = destFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            destFile.createNewFile();
        }

        FileOutputStream fout = new FileOutputStream(destFile);
        // An empty MIME type defaults to JPEG.
        format = TextUtils.isEmpty(format) ? "jpeg" : format;
        boolean ret = false;
        Bitmap.CompressFormat fmt;
        // JPEG is tested first against both name and type, so dest "out.png" with source type
        // image/jpeg is still written as JPEG.
        if (dest.endsWith("jpg") || dest.endsWith("jpeg") || format.endsWith("jpg") || format.endsWith("jpeg")) {
            fmt = Bitmap.CompressFormat.JPEG;
        } else if (dest.endsWith("png") || format.endsWith("png")) {
            fmt = Bitmap.CompressFormat.PNG;
        } else if (dest.endsWith("webp") || format.endsWith("webp")) {
            fmt = Bitmap.CompressFormat.WEBP;
        } else {
            fmt = null;
        }

        if (null != fmt) {
            bitmapOut.compress(fmt, 100, fout);
            ret = true;
        } else {
            Log.e(TAG, "not supported image format for '" + dest + "'");
        }
        fout.flush();
        fout.close();

        // When no format matched, the empty file left behind is removed so false leaves no output.
        if (!ret && destFile.exists()) {
            destFile.delete();
        }

        return ret;
    }
}
