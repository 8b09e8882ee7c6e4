/*
 * Builder collects three resource ids, and build copies them into an ImageOptions whose fields
 * cannot change. Each should/get pair reads the same id: should is true exactly when the id is
 * non-zero, and the matching get then returns a drawable, or null otherwise. The get methods
 * resolve the id against the Resources argument they are given, not against the stored field.
 */
package com.chinamobile.mcloudtv.fileloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Which drawables FileLoader shows while a file loads, for an empty node id, and when loading
 * fails. A resource id of 0 means "none". Built with {@link Builder}.
 */
public class ImageOptions {
    /**
     * The resources the drawables are read from (those of the context given to the builder).
     */
    public final Resources resources;
    private final int imageResOnLoading;
    private final int imageResForEmptyUri;
    private final int imageResOnFail;

    private ImageOptions(Builder builder) {
        resources = builder.resources;
        imageResOnLoading = builder.imageResOnLoading;
        imageResForEmptyUri = builder.imageResForEmptyUri;
        imageResOnFail = builder.imageResOnFail;
    }

    public boolean shouldShowImageOnLoading() {
        return imageResOnLoading != 0;
    }

    public boolean shouldShowImageForEmptyUri() {
        return imageResForEmptyUri != 0;
    }

    public Drawable getImageOnLoading(Resources res) {
        // The drawable is looked up again on every call; nothing is cached here.
        return imageResOnLoading != 0 ? res.getDrawable(imageResOnLoading) : null;
    }

    public Drawable getImageForEmptyUri(Resources res) {
        return imageResForEmptyUri != 0 ? res.getDrawable(imageResForEmptyUri) : null;
    }

    public boolean shouldShowImageOnFail() {
        return imageResOnFail != 0;
    }

    public Drawable getImageOnFail(Resources res) {
        return imageResOnFail != 0 ? res.getDrawable(imageResOnFail) : null;
    }

    public static class Builder {
        private final Resources resources;
        /**
         * All three ids start at 0, so a state that is never set shows nothing.
         */
        private int imageResOnLoading = 0;
        private int imageResForEmptyUri = 0;
        private int imageResOnFail = 0;

        public Builder(Context context) {
            // Only the Resources are kept. The context itself is not held by the builder or by the
            // options.
            resources = context.getResources();
        }

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public ImageOptions build() {
            // Each build copies the builder's values at that moment, so a builder can be changed
            // and reused afterwards.
            return new ImageOptions(this);
        }
    }
}
