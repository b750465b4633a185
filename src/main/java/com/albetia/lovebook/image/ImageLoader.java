/*
 * Loads URLs into ImageViews through Glide as an ImageConfig describes. Builder collects the
 * settings, and show passes them to the shared instance. display then picks a loader by shape:
 * circle uses HeadImageTransform, round uses CenterCrop followed by RoundCornersTransformation,
 * and rectangle loads a plain bitmap. Each loader fills in a default placeholder when none is
 * given and also uses it as the error image. It applies an override size only when width and
 * height are both non-zero.
 */
package com.albetia.lovebook.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Util;
import com.albetia.lovebook.R;
import com.albetia.lovebook.util.HeadImageTransform;

public class ImageLoader {
    private static ImageLoader instance;

    /**
     * Creates the single instance lazily on the first call.
     */
    public static ImageLoader getInstance() {
        if (instance == null) instance = new ImageLoader();
        return instance;
    }

    public enum ImageShape {
        RECTANGLE,
        ROUND,
        CIRCLE
    }

    public void display(ImageConfig config) {
        // Each branch passes the ImageView's own context, which Glide.with uses to scope the
        // request.
        switch (config.shape) {
            case CIRCLE:
                loadCircle(config.imageView.getContext(), config);
                break;
            case ROUND:
                loadRound(config.imageView.getContext(), config);
                break;
            case RECTANGLE:
            default:
                loadRectangle(config.imageView.getContext(), config);
        }
    }

    public void loadCircle(Context context, ImageConfig config) {
        try {
            // Off the main thread the call does nothing, because Glide's into must run on the main
            // thread; the method returns without loading or reporting.
            if (Util.isOnMainThread()) {
                if (config.placeholderRes == 0) {
                    // The default is written back into config, so the same object keeps it
                    // afterwards.
                    config.placeholderRes = R.drawable.default_circle_logo;
                }

                // If either dimension is 0, Glide sizes the image from the ImageView; otherwise
                // override forces that exact size, such as 200x200.
                if (config.width == 0 || config.height == 0) {
                    Glide.with(context)
                            .load(config.url)
                            .placeholder(config.placeholderRes)
                            .error(config.placeholderRes)
                            .transform(new HeadImageTransform(context))
                            .crossFade()
                            .into(config.imageView);
                } else {
                    Glide.with(context)
                            .load(config.url)
                            .placeholder(config.placeholderRes)
                            .error(config.placeholderRes)
                            .transform(new HeadImageTransform(context))
                            .crossFade()
                            .override(config.width, config.height)
                            .into(config.imageView);
                }
            }
        } catch (Exception e) {
            // Any exception from building the request is printed and swallowed, so the caller gets
            // no signal.
            e.printStackTrace();
        }
    }

    public void loadRound(Context context, ImageConfig config) {
        try {
            if (Util.isOnMainThread()) {
                if (config.placeholderRes == 0) config.placeholderRes = R.drawable.default_img;

                if (config.width == 0 || config.height == 0) {
                    // The transforms run in order, so the corners are rounded on the already
                    // center-cropped image.
                    Glide.with(context)
                            .load(config.url)
                            .placeholder(config.placeholderRes)
                            .error(config.placeholderRes)
                            .transform(new CenterCrop(context), new RoundCornersTransformation(context))
                            .crossFade()
                            .into(config.imageView);
                } else {
                    Glide.with(context)
                            .load(config.url)
                            .placeholder(config.placeholderRes)
                            .error(config.placeholderRes)
                            .transform(new CenterCrop(context), new RoundCornersTransformation(context))
                            .crossFade()
                            .override(config.width, config.height)
                            .into(config.imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadRectangle(Context context, ImageConfig config) {
        try {
            if (Util.isOnMainThread()) {
                if (config.placeholderRes == 0) config.placeholderRes = R.drawable.default_img;

                if (config.width == 0 || config.height == 0) {
                    // asBitmap loads a still bitmap, so animated sources show a single frame, and
                    // no crossFade is applied here.
                    Glide.with(context).load(config.url).asBitmap().placeholder(config.placeholderRes).error(config.placeholderRes)
                            .into(config.imageView);
                } else {
                    Glide.with(context).load(config.url).asBitmap().placeholder(config.placeholderRes).error(config.placeholderRes)
                            .override(config.width, config.height).into(config.imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each Builder owns a fresh ImageConfig. show hands that same object to display, which may
     * fill in its placeholder.
     */
    public static class Builder {
        private ImageConfig config = new ImageConfig();

        public Builder(ImageView imageView, String url) {
            config.imageView = imageView;
            config.url = url;
        }

        public static Builder of(ImageView imageView, String url) {
            return new Builder(imageView, url);
        }

        public Builder setWidth(int width) {
            config.width = width;
            return this;
        }

        public Builder setShape(ImageLoader.ImageShape shape) {
            config.shape = shape;
            return this;
        }


        public Builder setHeight(int height) {
            config.height = height;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            config.placeholderRes = placeholder;
            return this;
        }

        /**
         * Must be called on the main thread for anything to load.
         */
        public void show() {
            ImageLoader.getInstance().display(config);
        }
    }
}
