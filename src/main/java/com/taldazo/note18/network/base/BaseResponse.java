/*
 * Status fields (code, msg, status, success) shared by the response classes that extend this one.
 * Each is marked @Ignore, so Room entities built on it, such as VideoRecommendEntity, store none
 * of them as columns. The accessors are final, so subclasses cannot change how they are read or
 * written.
 */
package com.taldazo.note18.network.base;

import androidx.room.Ignore;

import androidx.annotation.Nullable;

public class BaseResponse {

    @Ignore
    private int code;//Ignore用于Room表，表明此字段无需建立表字段

    @Ignore
    @Nullable
    private String msg;

    @Ignore
    private int status;

    /**
     * success is a nullable String, not a boolean; it is null until set.
     */
    @Ignore
    @Nullable
    private String success;

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final String getMsg() {
        return this.msg;
    }

    public final int getStatus() {
        return this.status;
    }

    @Nullable
    public final String getSuccess() {
        return this.success;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setSuccess(@Nullable String success) {
        this.success = success;
    }

}
