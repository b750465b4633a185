/*
 * Blurs a bitmap in software by running a sliding-window box average three times over the pixel
 * array, each time first along rows and then along columns, which approximates a Gaussian blur.
 * blur copies the pixels out once, moves them back and forth between two buffers through boxBlur,
 * and writes the last buffer back. boxBlur walks either the rows or the columns of the same flat
 * array, depending on the step arguments it is given.
 */
package com.albetia.lovebook.common.image.blur;

import android.graphics.Bitmap;

/**
 * 纯 Java 模糊：水平、竖直方向各做三遍盒式模糊（近似高斯模糊）
 */
public class FastBlur {

    /**
     * @param radius            模糊半径（像素），小于 1 时原样返回
     * @param canReuseInBitmap  true 时直接在 sentBitmap 上写入结果，否则先复制一份
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // The input is written in place only when the caller allows it and the bitmap is mutable;
        // otherwise the blur lands on a mutable ARGB_8888 copy, and that copy is made even when
        // radius is below 1.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two full-size buffers are used because each pass reads one and writes the other, so a
        // pass never reads pixels it has already averaged.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Row pass: len is the width, neighbouring pixels are 1 apart and rows start w apart.
            // The column pass below swaps these, so the result ends back in pixels.
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对每一行（长度 len，相邻像素间隔 step，行首间隔 lineStep）做半径 r 的滑动平均
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        // Window size: with r = 2, each output is the integer mean of 5 samples.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // 边缘像素向外延伸
            for (int i = -r; i <= r; i++) {
                // With r = 1, the starting window for index 0 is src[0], src[0], src[1].
                int p = src[base + clamp(i, len) * step];
                // Alpha uses an unsigned shift because the top bit of a packed ARGB int is its
                // sign bit.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel sum is at most 255 times div, so the quotient fits back into 8
                // bits.
                dst[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step by adding the sample entering at i + r + 1 and
                // dropping the one leaving at i - r. With r = 1 and a row 0, 30, 60, the sums 30,
                // 90, 150 give the outputs 10, 30, 50.
                int in = src[base + clamp(i + r + 1, len) * step];
                int out = src[base + clamp(i - r, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * Pins an index into the range 0 to len - 1.
     */
    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
