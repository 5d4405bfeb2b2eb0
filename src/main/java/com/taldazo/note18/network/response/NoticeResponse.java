/*
 * Notice payload: a switch flag, an optional NoticeDetailEntity and a version number, alongside
 * the inherited status fields.
 */
package com.taldazo.note18.network.response;

import androidx.annotation.Nullable;

import com.taldazo.note18.db.entity.NoticeDetailEntity;
import com.taldazo.note18.network.base.BaseResponse;

public final class NoticeResponse extends BaseResponse {
    private boolean noticeSwitch;
    @Nullable
    private NoticeDetailEntity notice;
    /**
     * Starts at 1, not 0, so an object never given a version reads as 1, while noticeSwitch reads
     * false.
     */
    private long version = 1L;


    public final boolean getNoticeSwitch() {
        return this.noticeSwitch;
    }

    @Nullable
    public final NoticeDetailEntity getNotice() {
        return this.notice;
    }

    public final long getVersion() {
        return this.version;
    }

    public final void setNoticeSwitch(boolean noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public final void setNotice(@Nullable NoticeDetailEntity notice) {
        this.notice = notice;
    }

    public final void setVersion(long version) {
        this.version = version;
    }
}
