/*
 * Glide app module that turns off reading Glide modules from the manifest and gives Glide a disk
 * LRU cache in the directory returned by FileUtils.getImageCachePath, capped at diskCacheSize.
 */
package com.taldazo.note18.tools

import android.content.Context
import app.util.FileUtils
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class ExchangeGlideModule : AppGlideModule() {

    // 禁用清单文件解析
    override fun isManifestParsingEnabled(): Boolean {
        // Returning false means Glide reads no module entries from the manifest, so only this
        // annotated module configures it.
        return false
    }

    // 自定义磁盘缓存
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 缓存路径
        val cacheDir = FileUtils.getImageCachePath(context)
        // 磁盘缓存大小：1024*1024*1024 = 1GB
        val diskCacheSize = 1024 * 1024 * 1024L
        // 应用磁盘缓存
        builder.setDiskCache(DiskLruCacheFactory(cacheDir, diskCacheSize))

    }
}
