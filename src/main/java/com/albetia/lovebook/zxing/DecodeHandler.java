/*
 * Runs on the decode thread and turns each preview frame requested by CaptureHandler into a ZXing
 * decode attempt. A frame is rotated 90 degrees clockwise, cut down to the owner's cropRect and
 * decoded with a MultiFormatReader. A hit is posted back as decode_succeeded with a JPEG
 * thumbnail, and a miss as decode_failed, which makes CaptureHandler request another frame. A
 * CaptureActivity or a CaptureFragment owns it, every owner lookup checks activity first, and a
 * quit message stops handling and ends the looper.
 */
package com.albetia.lovebook.zxing;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.albetia.lovebook.R;
import com.qrcode.scanner.camera.CameraManager;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class DecodeHandler extends Handler {

    /**
     * Cleared by quit, so frames still queued after it are ignored.
     */
    private boolean running = true;
    private final MultiFormatReader reader;
    private CaptureActivity activity;
    private CaptureFragment fragment;

    public DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.activity = activity;
    }

    public DecodeHandler(CaptureFragment captureFragment, Map<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.fragment = captureFragment;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        // For decode, obj holds the raw preview bytes.
        if (message.what == R.id.decode) {
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            // Quitting this thread's looper ends its message loop, which CaptureHandler.quitSync
            // waits for with join.
            Looper.myLooper().quit();
        }
    }

    /**
     * 解码二维码
     * 
     * @param data
     * @param width
     * @param height
     */
    private void decodeFrame(byte[] data, int width, int height) {
        CameraManager cameraManager = null;

        if (null != activity) {
            cameraManager = activity.getCameraManager();
        } else {
            cameraManager = fragment.getCameraManager();
        }

        // The preview size comes from CameraManager; its width and height drive the rotation and,
        // once swapped, the source dimensions.
        Camera.Size size = cameraManager.getPreviewSize();
        // 将预览数据顺时针旋转90度，并交换宽高
        byte[] rotatedData = new byte[data.length];
        // Each luminance byte at (x, y) moves to row x, column height-1-y. Example for a 4x3
        // frame: the byte at x=1, y=0 (index 1) goes to 1*3 + 3-0-1 = 5, row 1, last column. Only
        // the first width*height bytes are written; the rest of rotatedData stays zero.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++)
                rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
        }
        // Width and height are swapped on the Size object itself so the source below uses the
        // rotated dimensions.
        int tmp = size.width;
        size.width = size.height;
        size.height = tmp;

        Result rawResult = null;
        // A null source (no cropRect yet) skips decoding and is reported as a failed decode.
        PlanarYUVLuminanceSource source = createSource(rotatedData, size.width, size.height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                // The reader is reset after every attempt, hit or miss, so nothing carries into
                // the next frame.
                reader.reset();
            }
        }
        Handler handler = null;

        if (null != activity) {
            handler = activity.getCaptureHandler();
        } else {
            handler = fragment.getDecodeHandler();
        }

        if (rawResult != null) {

            // With no capture handler, as after the fragment's onPause cleared it, the result is
            // dropped.
            if (handler == null)
                return;

            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            addThumbnail(source, bundle);
            message.setData(bundle);
            message.sendToTarget();
        } else {
            if (handler == null)
                return;
            Message message = Message.obtain(handler, R.id.decode_failed);
            message.sendToTarget();
        }
    }

    /**
     * Renders the cropped luminance thumbnail, compresses it as JPEG at quality 50 and stores the
     * bytes under barcode_bitmap in the message data.
     */
    private static void addThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        bundle.putByteArray("barcode_bitmap", out.toByteArray());
    }

    /**
     * The crop rect is in rotated-frame coordinates, matching the data passed in; the final false
     * means no horizontal mirroring.
     */
    public PlanarYUVLuminanceSource createSource(byte[] data, int width, int height) {
        Rect rect = null;

        if (null != activity) {
            rect = activity.getCropRect();
        } else {
            rect = fragment.getCropRect();
        }
        if (rect == null) {
            return null;
        }
        // Go ahead and assume it's YUV rather than die.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }

}
