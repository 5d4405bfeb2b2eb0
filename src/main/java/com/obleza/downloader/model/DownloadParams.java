/*
 * Holds the downloader's limits: retry count, allowed failed TS segments, network timeout, thread
 * count, and queue and stack sizes. Every value lives in a static field, so the single INSTANCE
 * and its getters and setters all read and write one process-wide set of settings.
 */
package com.obleza.downloader.model;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Range;

/**
 * 下载参数配置
 */
public final class DownloadParams {
    /**
     * The only way to reach the settings; because the fields are static, a change made through it
     * is seen by every caller at once.
     */
    @NonNull
    public final static DownloadParams INSTANCE = new DownloadParams();
    /**
     * Private, so INSTANCE stays the only object.
     */
    private DownloadParams(){}

    /**
     * 重试次数
     */
    @Range(from = 1, to = 5)
    private static int maxRetryTimes = 3;

    /**
     * 允许最多的错误TS数量
     */
    @Range(from = 0, to = 20)
    private static int maxErrorTsCount = 10;

    /**
     * 超时时间
     * Range: [1000,60000]
     */
    @Range(from = 1000, to = 60000)
    private static int networkTimeOut = 30_000;

    /**
     * 最大线程数
     */
    @Range(from = 1, to = 10)
    private static int maxThreadNumber = 3;

    /***
     * 最大下载队列数
     */
    @Range(from = 1, to = 10)
    private static int maxDownloadQueueCount = 3;

    @Range(from = 1, to = 30)
    private static int maxDownloadStackCount = 20;


    public final int getMaxRetryTimes() {
        return maxRetryTimes;
    }
    public final int getMaxErrorTsCount() {
        return maxErrorTsCount;
    }
    public final int getNetworkTimeOut() {
        return networkTimeOut;
    }
    public final int getMaxThreadNumber() {
        return maxThreadNumber;
    }
    public final int getMaxDownloadQueueCount() {
        return maxDownloadQueueCount;
    }
    public final int getMaxDownloadStackCount() {
        return maxDownloadStackCount;
    }
    public final void setMaxRetryTimes(final int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }
    public final void setMaxErrorTsCount(final int maxErrorTsCount) {
        this.maxErrorTsCount = maxErrorTsCount;
    }
    public final void setNetworkTimeOut(final int networkTimeOut) {
        this.networkTimeOut = networkTimeOut;
    }
    public final void setMaxThreadNumber(final int maxThreadNumber) {
        this.maxThreadNumber = maxThreadNumber;
    }
    public final void setMaxDownloadQueueCount(final int maxDownloadQueueCount) {
        this.maxDownloadQueueCount = maxDownloadQueueCount;
    }
    public final void setMaxDownloadStackCount(final int maxDownloadStackCount) {
        this.maxDownloadStackCount = maxDownloadStackCount;
    }
}
