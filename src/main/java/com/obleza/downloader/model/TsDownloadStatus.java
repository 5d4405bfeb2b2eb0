/*
 * Source-retained int constants for the state of the TS segment download loop, numbered IDLE 0
 * through SUCCESS 4.
 */
package com.obleza.downloader.model;

import kotlin.annotation.AnnotationRetention;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * TS遍历下载状态
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface TsDownloadStatus {
    /**闲置状态*/
    int IDLE = 0;
    /**运行状态*/
    int RUNNING = 1;
    /**取消状态*/
    int CANCEL = 2;
    /**错误状态*/
    int ERROR = 3;
    /**下载成功状态*/
    int SUCCESS = 4;

    @NonNull
    TsDownloadStatus.Companion Companion = TsDownloadStatus.Companion.INSTANCE;
    /**
     * Repeats the same five values for access as TsDownloadStatus.Companion; keep both sets equal
     * when adding a state.
     */
    final class Companion {
        private Companion(){}
        public static final int IDLE = 0;
        public static final int RUNNING = 1;
        public static final int CANCEL = 2;
        public static final int ERROR = 3;
        public static final int SUCCESS = 4;

        final static TsDownloadStatus.Companion INSTANCE = new TsDownloadStatus.Companion();
    }
}
