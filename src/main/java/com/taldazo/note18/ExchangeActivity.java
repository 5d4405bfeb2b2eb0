/*
 * Activity that only supplies R.layout.activity_exchange through getLayoutId.
 */
package com.taldazo.note18;

import com.taldazo.note18.base.BaseActivity;

public final class ExchangeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }
}
