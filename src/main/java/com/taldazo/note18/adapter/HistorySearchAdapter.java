/*
 * List adapter for search-history strings: each item uses item_history_search, and convert writes
 * the string into its tv_history_search text view.
 */
package com.taldazo.note18.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taldazo.note18.R;

import java.util.List;

public class HistorySearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * data may be null; it is passed unchanged to BaseQuickAdapter.
     */
    public HistorySearchAdapter(@Nullable List<String> data) {
        super(R.layout.item_history_search, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, String commonModel) {
        baseViewHolder.setText(R.id.tv_history_search, commonModel);
    }
}
