/*
 * Holds genre_id, name, id and times, each reached through final getters and setters. name may be
 * null, and the int fields read 0 until set. Nothing here checks or links the values.
 */
package com.taldazo.note18.network.response;

import androidx.annotation.Nullable;

public final class DebLockingMoreResponse {
    private int genre_id;
    @Nullable
    private String name;
    private int id;
    private int times;

    public final int getGenre_id() {
        return this.genre_id;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public final int getId() {
        return this.id;
    }

    public final int getTimes() {
        return this.times;
    }

    public final void setGenre_id(int genre_id) {
        this.genre_id = genre_id;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTimes(int times) {
        this.times = times;
    }
}
