/*
 * Static shortcuts that build an ImageLoader request and show it at once: plain, with an override
 * size, or with rounded corners.
 */
package com.albetia.lovebook.image;

import android.widget.ImageView;

public class ImageHelper {

    public static void display(int placeholderRes, String url, ImageView imageView) {
        ImageLoader.Builder.of(imageView, url).setPlaceholder(placeholderRes).show();
    }

    /**
     * A width or height of 0 leaves sizing to Glide, because ImageLoader overrides only when both
     * are non-zero.
     */
    public static void displaySized(int placeholderRes, String url, ImageView imageView, int width, int height) {
        ImageLoader.Builder.of(imageView, url).setPlaceholder(placeholderRes).setWidth(width).setHeight(height).show();
    }

    public static void displayRound(int placeholderRes, String url, ImageView imageView, int width, int height) {
        ImageLoader.Builder.of(imageView, url).setPlaceholder(placeholderRes).setShape(ImageLoader.ImageShape.ROUND).setWidth(width).setHeight(height).show();
    }
}
