/*
 * Stream helpers that read a stream fully into a String, copy a stream into a file while reporting
 * progress to a DownLoadListener, encode a Bitmap as PNG bytes, decode a Bitmap and close a
 * Closeable while ignoring errors. readToString, writeToFile and decodeBitmap close the input
 * stream they are given, so callers must not reuse it afterwards.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.DownLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具类
 */
public class StreamUtils {
    private static final String TAG = "com.albetia.hhbaseutils.s";

    /**
     * 将流转换成字符串
     */
    public static String readToString(InputStream is) throws IOException {
        if (is != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            is.close();
            byte[] buff = baos.toByteArray();
            return new String(buff);
        }
        return null;
    }

    /**
     * 向文件中写入数据
     */
    public static void writeToFile(InputStream is, String filePath, int length, DownLoadListener listener) throws IOException {
        if (is != null) {
            if (!TextUtils.isEmpty(filePath)) {
                // 文件
                File file = new File(filePath);
                //输出流
                FileOutputStream fos = new FileOutputStream(file);
                try {
                byte[] buffer = new byte[1024];
                int len = -1;
                int readlen = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    // Progress is reported only when there is a listener and a positive length.
                    // The percent is readlen / length * 100, truncated: 3000 of 8000 bytes gives
                    // 37.5, which is reported as 37. If the stream is longer than length, the
                    // percent can go past 100.
                    if (listener != null && length>0) {
                        readlen += len;
                        listener.onSizeChangedListener((int) ((float) readlen / length * 100.0F),readlen);
                    }
                }
                // 刷新缓冲区
                fos.flush();
                } finally {
                // 关闭资源
                try {
                fos.close();
                } finally {
                is.close();
                }
                }
            }

        }

    }
    /**
     * PNG is lossless, so the quality value of 100 has no effect. When flag is true, the bitmap is
     * recycled after compression and the caller must not draw or reuse it.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap,boolean flag) {
        // 字节输出流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        //压缩为Byte数组
        bitmap.compress(
                Bitmap.CompressFormat.PNG, 100,bos);

        if (flag)
            bitmap.recycle(); //自由选择是否进行回收

        byte[] result = bos.toByteArray();
        try {

            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 从流解码图片并关闭流；不是图片时返回 null
     */
    public static Bitmap decodeBitmap(InputStream is) throws IOException {
        try {
            // Because close runs in finally, the stream is closed whether decoding succeeds or
            // throws. A null stream fails at that close call.
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    /**
     * 关闭流，null 和关闭时的异常都忽略
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
