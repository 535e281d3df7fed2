/*
 * Tunes Glide's defaults: a 50 MiB disk cache in the app's internal cache directory, an in-memory
 * cache of one eighth of the heap limit, and a preference for 2-byte-per-pixel RGB_565 decoding.
 * registerComponents adds nothing.
 */
package com.norribex.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule {

    int diskSize=50* 1024 * 1024;
    /**
     * Computed when the module is constructed; e.g. a 256 MiB heap limit gives a 32 MiB memory
     * cache.
     */
    int memorySize= (int) (Runtime.getRuntime().maxMemory() / 8);

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,diskSize ));
        builder.setMemoryCache(new LruResourceCache(memorySize));
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
