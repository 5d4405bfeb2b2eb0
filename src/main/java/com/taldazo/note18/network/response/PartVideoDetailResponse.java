/*
 * Detail answer holding one CommonVideoEntity together with videoId, vodVersion and errCode,
 * alongside the inherited code, msg, status and success.
 */
package com.taldazo.note18.network.response;

import androidx.annotation.Nullable;

import com.taldazo.note18.db.entity.CommonVideoEntity;
import com.taldazo.note18.network.base.BaseResponse;

public final class PartVideoDetailResponse extends BaseResponse {
    /**
     * Null until set; callers of getData must check it before reading the entity.
     */
    @Nullable
    private CommonVideoEntity data;
    private long videoId;
    /**
     * vodVersion and errCode are separate from the inherited code and status fields; all four ints
     * read 0 until assigned.
     */
    private int vodVersion;
    private int errCode;

    @Nullable
    public final CommonVideoEntity getData() {
        return this.data;
    }

    public final long getVideoId() {
        return this.videoId;
    }

    public final int getVodVersion() {
        return this.vodVersion;
    }

    public final int getErrCode() {
        return this.errCode;
    }

    public final void setData(@Nullable CommonVideoEntity data) {
        this.data = data;
    }

    public final void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public final void setVodVersion(int vodVersion) {
        this.vodVersion = vodVersion;
    }

    public final void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
