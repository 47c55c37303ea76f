/*
 * Glide module that puts the disk image cache in external cache storage and lets Glide load
 * ImageFid models as input streams through ImageFid.Factory.
 */
package cn.pridavan.health.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * PS:Glide controll picture caching(GlideConfig)
 */
public class GlideConfig implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置图词默认缓存路径
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, 1024 * 1024 * 500));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(cn.pridavan.health.network.glide.model.ImageFid.class, java.io.InputStream.class, new cn.pridavan.health.network.glide.model.ImageFid.Factory());
    }
}
