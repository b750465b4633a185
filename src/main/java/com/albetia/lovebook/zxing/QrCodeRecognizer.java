/*
 * Decodes a code from an image file. It reads the image size first, decodes a downsampled bitmap,
 * copies its pixels and runs ZXing with the TRY_HARDER hint, falling back to a not-found string.
 * All file and decode work blocks the calling thread.
 */
package com.albetia.lovebook.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.albetia.lovebook.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 识别相册图片中的二维码（条码）
 */
public final class QrCodeRecognizer {

    /**
     * Longest side, in pixels, that the image is reduced to before decoding.
     */
    private static final int MAX_SIDE = 1024;

    private QrCodeRecognizer() {
    }

    /**
     * 在子线程调用。返回码中的文字；图片读不出或没有码时返回“未识别到二维码”的提示文字
     */
    public static String recognize(Context context, String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(imgPath, options);
        // 长边缩到不超过 MAX_SIDE 像素再识别
        int sample = 1;
        // For example, 4000x3000 gives 4000, then 2000, then 1000, so sample is 4. An unreadable
        // file reports -1 sizes, so the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // A null bitmap, as when the file cannot be decoded, goes straight to the not-found text.
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are already in the array, so the bitmap is freed before the slower
            // decode.
            bitmap.recycle();
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                // No POSSIBLE_FORMATS hint is given, so MultiFormatReader tries all of its
                // formats.
                return new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
            } catch (NotFoundException e) {
                // 图片中没有码
            }
        }
        // Reached when the image could not be read or held no code.
        return context.getString(R.string.screens_qr_code_not_found);
    }
}
