/*
 * Holds a list of CommonVideoEntity plus the inherited status fields. Nothing here creates the
 * list, so getData returns null until setData is called.
 */
package com.taldazo.note18.network.response;

import androidx.annotation.Nullable;

import com.taldazo.note18.db.entity.CommonVideoEntity;
import com.taldazo.note18.network.base.BaseResponse;

import java.util.ArrayList;

public final class HomeItemUpdateResponse extends BaseResponse {
    @Nullable
    private ArrayList<CommonVideoEntity> data;


    @Nullable
    public final ArrayList<CommonVideoEntity> getData() {
        return this.data;
    }

    public final void setData(@Nullable ArrayList<CommonVideoEntity> data) {
        this.data = data;
    }
}
