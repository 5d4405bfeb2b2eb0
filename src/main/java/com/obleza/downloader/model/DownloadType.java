/*
 * Source-retained int constants for the download type, SELF as 0 and TX as 2; the nested Companion
 * repeats them for Kotlin-style access.
 */
package com.obleza.downloader.model;

import kotlin.annotation.AnnotationRetention;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 下载类型
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface DownloadType {
    int TX = 2;
    int SELF = 0;

    @NonNull
    DownloadType.Companion Companion = DownloadType.Companion.INSTANCE;
    /**
     * Its values must stay equal to the constants above.
     */
    final class Companion {
        private Companion(){}
        public static final int TX = 2;
        public static final int SELF = 0;

        final static DownloadType.Companion INSTANCE = new DownloadType.Companion();
    }
}
