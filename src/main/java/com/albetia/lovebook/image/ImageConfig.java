/*
 * Holds one image request's view, URL, optional override size, shape and placeholder; zero means
 * unset.
 */
package com.albetia.lovebook.image;

import android.widget.ImageView;

public class ImageConfig {
    public ImageView imageView;
    public String url;
    public int width = 0;
    public int height = 0;
    public ImageLoader.ImageShape shape = ImageLoader.ImageShape.RECTANGLE;
    public int placeholderRes = 0;
}
