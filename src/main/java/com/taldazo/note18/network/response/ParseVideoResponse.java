/*
 * Result of Api.parse: a nullable url and a nullable code.
 */
package com.taldazo.note18.network.response;

import androidx.annotation.Nullable;

public final class ParseVideoResponse {
    @Nullable
    private String url;
    /**
     * Boxed Integer, so an absent value stays null rather than 0; unboxing it without a check
     * throws.
     */
    @Nullable
    private Integer code;

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    @Nullable
    public final Integer getCode() {
        return this.code;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    public final void setCode(@Nullable Integer code) {
        this.code = code;
    }
}
