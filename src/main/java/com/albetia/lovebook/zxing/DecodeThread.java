/*
 * Builds ZXing format hints from a mode bitmask. In run() it prepares a Looper on this thread and
 * creates a DecodeHandler with those hints, for either the activity or the fragment. getHandler
 * blocks its caller until run() has created the handler, so the thread must be started first.
 */
package com.albetia.lovebook.zxing;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上运行 DecodeHandler。
 * decodeMode 为标志位：BARCODE_MODE 识别条形码，QRCODE_MODE 识别二维码，ALL_MODE 两者都识别。
 */
public class DecodeThread extends Thread {

    /**
     * These bits can be combined; ALL_MODE is 0x300.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = BARCODE_MODE | QRCODE_MODE;

    /**
     * Each public constructor passes null for the other of activity and fragment. run() builds its
     * DecodeHandler from the activity when that is set.
     */
    private final CaptureActivity activity;
    private final CaptureFragment fragment;
    /**
     * Filled once in the constructor and then handed to the DecodeHandler.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Released once run() has assigned handler.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, int decodeMode) {
        this(activity, null, decodeMode);
    }

    public DecodeThread(CaptureFragment fragment, int decodeMode) {
        this(null, fragment, decodeMode);
    }

    private DecodeThread(CaptureActivity activity, CaptureFragment fragment, int decodeMode) {
        this.activity = activity;
        this.fragment = fragment;
        List<BarcodeFormat> formats = new ArrayList<>();
        // For example, BARCODE_MODE alone gives nine one-dimensional formats, QRCODE_MODE alone
        // gives only QR_CODE, and a mode with neither bit gives an empty list.
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    }

    /**
     * 等解码线程的 Looper 准备好后返回其 Handler
     */
    public Handler getHandler() {
        try {
            // Blocks until run() counts down the latch, so a thread that was never started blocks
            // the caller for good.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // The interrupt flag is restored, and handler may still be null when returned.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // Must come before the handler is created, so that the handler binds to this thread's
        // Looper.
        Looper.prepare();
        handler = activity != null ? new DecodeHandler(activity, hints) : new DecodeHandler(fragment, hints);
        // Counted down after the assignment, so a waiting getHandler sees the new handler.
        handlerInitLatch.countDown();
        // Processes messages until the Looper is quit.
        Looper.loop();
    }
}
