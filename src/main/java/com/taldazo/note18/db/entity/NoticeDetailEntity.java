/*
 * Row type for the notice table, one row per notice version, which is the key and is never
 * generated. It carries title, link, body and button text plus integer settings for popup mode,
 * waiting time, forced download and suppressing later notices. Each accessor reads or writes its
 * field directly with no checks, so values outside the ranges the comments describe are stored
 * exactly as given.
 */
package com.taldazo.note18.db.entity;

import kotlin.Deprecated;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.Nullable;

/**
 * 文件名：NoticeDetailEntity
 * 描述：公告详情entity
 */
@Entity(tableName = "notice")
public final class NoticeDetailEntity {
    /**
     * As the key, the version must be set before insert, and two notices with the same version
     * cannot be kept as separate rows.
     */
    @PrimaryKey(autoGenerate = false)
    private long version;
    @Nullable
    private String title;
    @Nullable
    private String url;//打开的链接
    @Nullable
    private String txt;
    /**
     * 弹出公告模式：以后新增的弹窗公告一律都是模式1
     *
     * 1：第一顺位弹窗，暂时先弹出这个，后面等待
     * 2：第二顺位弹窗
     * 3：第三顺位弹窗，
     * 4：模式1~3都弹窗结束后再弹
     * 1 > 2 > 3 > 4
     */
    private int mode;//1：线上公告，2：弹窗
    @Nullable
    private String btnTitle;//按钮标题
    private int waitingTime;//等待时间
    private int downloadApk;//这次版本更新强制下载
    private int neverNotify;//一直不通知，除非更新，否则不再接受公告,1一直阻止，-1默认0

    /**
     * 无效字段，不再使用，默认就是通知
     *
     * */
    @Deprecated(message = "无效字段，不再使用，默认就是通知")
    public static void getMode$annotations() {
    }

    public final long getVersion() {
        return version;
    }

    public final void setVersion(long value) {
        this.version = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String value) {
        this.url = value;
    }

    public final String getTxt() {
        return txt;
    }

    public final void setTxt(String value) {
        this.txt = value;
    }

    /**
     * Returns the stored number unchanged; the ordering among modes 1 to 4 is not applied in this
     * class.
     */
    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final String getBtnTitle() {
        return btnTitle;
    }

    public final void setBtnTitle(String value) {
        this.btnTitle = value;
    }

    public final int getWaitingTime() {
        return waitingTime;
    }

    public final void setWaitingTime(int value) {
        this.waitingTime = value;
    }

    public final int getDownloadApk() {
        return downloadApk;
    }

    public final void setDownloadApk(int value) {
        this.downloadApk = value;
    }

    /**
     * Returned as stored; this class does not interpret the 1 or -1 values noted on the field.
     */
    public final int getNeverNotify() {
        return neverNotify;
    }

    public final void setNeverNotify(int value) {
        this.neverNotify = value;
    }
}
