/*
 * Sets up Glide's disk cache as a size-limited LRU cache in the CachePathUtils.IMAGE_CACHE
 * directory. Glide applies it when it reads this module's options.
 */
package com.meltavio.freelance.image;

import android.content.Context;

import com.meltavio.freelance.engine.CachePathUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class DiskCacheModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// 250 * 1024 * 1024 is 262,144,000 bytes (250 MiB), which still fits in an int.
		int diskCacheSize = 250 * 1024 * 1024;
		String diskCacheLocation = CachePathUtils.IMAGE_CACHE;
		builder.setDiskCache(new DiskLruCacheFactory(diskCacheLocation, diskCacheSize));
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
