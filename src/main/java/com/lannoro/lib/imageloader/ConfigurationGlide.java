/*
 * Glide module on top of the OkHttp integration that decodes as ARGB_8888, caps the memory cache
 * and bitmap pool at the smaller of Glide's computed size and a fixed limit, and sets a 100 MB
 * disk cache.
 */
package com.lannoro.lib.imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.lannoro.lib.util.SDCardUtils;

public class ConfigurationGlide extends OkHttpGlideModule {

    /**
     * Limits in bytes: 5 MB for decoded resources, 10 MB for reusable bitmaps.
     */
    static final int MAX_CACHE_SIZE = 5 * 1024 * 1024;
    static final int MAX_POOL_SIZE = 10 * 1024 * 1024;

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        // Example: if the calculator suggests 8 MB for the cache and 6 MB for the pool, the cache
        // is cut to 5 MB and the pool keeps 6 MB.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defalutBitmapPoolSize = calculator.getBitmapPoolSize();

        // 缓存大小最多5M
        if (defaultMemoryCacheSize > MAX_CACHE_SIZE) {
            defaultMemoryCacheSize = MAX_CACHE_SIZE;
        }
        // 设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));

        // 图片缓存池大小最多10M
        if (defalutBitmapPoolSize > MAX_POOL_SIZE) {
            defalutBitmapPoolSize = MAX_POOL_SIZE;
        }
        // 设置图片缓存池
        builder.setBitmapPool(new LruBitmapPool(defalutBitmapPoolSize));

        // 设置文件缓存，缓存大小为100M
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // Glide calls this factory when it needs the disk cache, so the directory is
                // resolved then, not when options are applied.
                return DiskLruCacheWrapper.get(SDCardUtils.getCacheDir(context, "cache/images"), 100 * 1024 * 1024);
            }
        });
    }

}
