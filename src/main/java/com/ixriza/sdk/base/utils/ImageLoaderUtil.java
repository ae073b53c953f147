/*
 * initImageConfiguration sets up the global ImageLoader once, using the default options as its
 * default display options; later calls find it already initialised and do nothing. Each static
 * getter builds a new options object that caches in memory and on disk. Avatar options also honour
 * EXIF orientation, and post options clear the view before loading.
 */
package com.ixriza.sdk.base.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader once and holds the display options of avatars, images and post
 * pictures.
 */
public class ImageLoaderUtil {

    public void initImageConfiguration(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            // The application context is passed so the global loader keeps no reference to an
            // activity.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getDefaultImageOptions())
                    .build();
            ImageLoader.getInstance().init(configuration);
        }
    }

    public static DisplayImageOptions getDefaultImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getDefaultAvatarOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    public static DisplayImageOptions getPostDisplayImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
    }
}
