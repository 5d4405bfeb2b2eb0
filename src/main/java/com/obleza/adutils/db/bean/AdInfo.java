/*
 * Plain holder for one ad source's settings and runtime state, defaulting to 4 for display time
 * and 10 for timeout.
 */
package com.obleza.adutils.db.bean;

import androidx.annotation.NonNull;

public class AdInfo {
    public int advertiser; // 广告源
    public int ad_type; // 该广告原始类型
    public String ad_position; // 广告位置id
    public int ad_duration = 4; // 广告显示时间
    public int timeout = 10; // 链接超时配置
    public boolean isCache = false; // 广告是否已缓存，true：已缓存
    public long adId;
    public long showTime; // 当前显示时间
    public int interval;

    @NonNull
    @Override
    public String toString() {
        // Only the five configuration fields are printed; isCache, adId, showTime and interval are
        // left out.
        return "advertiser: " + advertiser
                + ", ad_type: " + ad_type
                + ", ad_position: " + ad_position
                + ", ad_duration: " + ad_duration
                + ", timeout: " + timeout;
    }
}
