/*
 * Room entity holding one ad slot's display settings, keyed by adId, with its AdInfo list stored
 * through AdInfoConverters.
 */
package com.obleza.adutils.db.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.obleza.adutils.db.AdInfoConverters;

import java.util.ArrayList;

@Entity(tableName = "adContent")
@TypeConverters(AdInfoConverters.class)
public class AdContent {
    @PrimaryKey
    public long adId;
    public int adType;
    public int adRule;
    public int plan;
    public int countDown; // 广告显示时长
    public int interval; // 广告间隔
    /**
     * SQLite has no list type, so this column depends on the class-level converter.
     */
    public ArrayList<AdInfo> adInfo; // 广告对象列表
}
