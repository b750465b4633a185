/*
 * Shows images in ImageView widgets through Glide and shrinks local image files into JPEGs.
 * getInstance caches one instance per cacheDir string, while newInstance always makes a fresh one;
 * the constructor only creates that directory. loadImage goes through request, which uses one
 * drawable for both placeholder and error. compressImage writes to savePath and uses no instance
 * state.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具：用Glide把网络地址或本地路径的图片显示到ImageView，以及压缩本地图片。
 * 实例按缓存目录区分，取实例时建好该目录（压缩后的文件就写在这个目录下）。
 */
public class HHImageUtils {

    /**
     * Keyed by the cacheDir text, null included, and guarded by the class lock of getInstance.
     */
    private static final Map<String, HHImageUtils> instances = new HashMap<>();

    private HHImageUtils(String cacheDir) {
        if (!TextUtils.isEmpty(cacheDir)) {
            new File(cacheDir).mkdirs();
        }
    }

    public static synchronized HHImageUtils getInstance(String cacheDir) {
        HHImageUtils utils = instances.get(cacheDir);
        if (utils == null) {
            utils = new HHImageUtils(cacheDir);
            instances.put(cacheDir, utils);
        }
        return utils;
    }

    public static HHImageUtils newInstance(String cacheDir) {
        return new HHImageUtils(cacheDir);
    }

    /**
     * 加载图片，加载中和加载失败（含路径为空）时显示defaultId
     */
    public void loadImage(int defaultId, String path, ImageView imageView) {
        // Glide ties the request to the view's context, and into must be called on the main
        // thread.
        request(defaultId, path, imageView).into(imageView);
    }

    /**
     * 按指定宽高加载图片
     */
    public void loadImage(int defaultId, String path, ImageView imageView, int width, int height) {
        request(defaultId, path, imageView).override(width, height).into(imageView);
    }

    public void loadImageWithSize(int defaultId, String path, ImageView imageView, int width, int height) {
        loadImage(defaultId, path, imageView, width, height);
    }

    /** As a bitmap: the view then holds a BitmapDrawable, whose bitmap the photo editor turns and saves. */
    private static BitmapRequestBuilder<String, Bitmap> request(int defaultId, String path, ImageView imageView) {
        return Glide.with(imageView.getContext()).load(path).asBitmap().placeholder(defaultId).error(defaultId);
    }

    /**
     * 把本地图片缩到maxWidth×maxHeight以内（保持比例），按quality存成JPEG到savePath。
     * 源文件读不出或写入失败时返回false。
     */
    public boolean compressImage(String srcPath, int maxWidth, int maxHeight, String savePath, int quality) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(savePath)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels. A file that cannot be read
        // leaves outWidth and outHeight not positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Doubles the power-of-two sample while halving again would still leave either side at or
        // above its limit, so both limits must be at least 1 for the loop to end. Example:
        // 3000×3000 with limits 1000×800 stops at sample 2, since 750 is below both.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        // Continuing the example: the decoded image is 1500×1500, scale is min(1000/1500,
        // 800/1500) = 0.533, and the result is 800×800. Taking the minimum with 1 keeps small
        // images from being enlarged.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max keeps each side at least 1 pixel for very thin images.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File saveFile = new File(savePath);
        if (saveFile.getParentFile() != null) {
            // Creates the target folder, so savePath may point into a directory that does not
            // exist yet.
            saveFile.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(saveFile);
            // quality is the JPEG quality from 0 to 100. The result is the success flag from
            // compress.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every exit after decoding, so the pixels are released whether or not writing
            // succeeded.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean compressImageFile(String srcPath, int maxWidth, int maxHeight, String savePath, int quality) {
        return compressImage(srcPath, maxWidth, maxHeight, savePath, quality);
    }

    /**
     * 把一张图片（本地路径或网络地址）加载到ImageView：new Builder(view, path).load()
     */
    public static class Builder {
        private final ImageView imageView;
        private final String path;

        public Builder(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        public void load() {
            // Unlike loadImage, this has no placeholder or error image and does not force a
            // bitmap.
            Glide.with(imageView.getContext()).load(path).into(imageView);
        }
    }

    /**
     * 同Builder
     */
    public static class LoadImageTask extends Builder {

        public LoadImageTask(ImageView imageView, String path) {
            super(imageView, path);
        }
    }
}
