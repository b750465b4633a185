/*
 * Blurs a bitmap with the platform's ScriptIntrinsicBlur and copies the result back into the same
 * bitmap. Any runtime or linkage failure is turned into RSRuntimeException, so a caller has one
 * exception type to catch before switching to the software blur. A fresh RenderScript context is
 * created for each call and destroyed before returning.
 */
package com.albetia.lovebook.common.image.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * RenderScript 模糊（API 18 起），结果写回 bitmap。RenderScript 不可用时抛出 RSRuntimeException，
 * 调用方据此改用 FastBlur。
 */
public class RenderScriptBlur {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            // The output allocation has the same type and size as the input, so copyTo can write
            // it straight back into bitmap.
            Allocation output = Allocation.createTyped(rs, input.getType());
            // The blur works on four 8-bit channels per pixel.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur 只接受 (0, 25] 的半径
            blur.setRadius(Math.max(1, Math.min(radius, 25)));
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (RSRuntimeException e) {
            // This exception is already the expected type, so it is rethrown as is rather than
            // being wrapped a second time by the branch below.
            throw e;
        } catch (RuntimeException | LinkageError e) {
            // LinkageError is an Error, not an exception, so it is caught explicitly here to reach
            // the caller as RSRuntimeException.
            throw new RSRuntimeException("RenderScript unavailable: " + e);
        } finally {
            // Runs on success and on failure; rs is still null when create itself threw.
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
