/*
 * Callback pair that delivers either a result of type T or a non-null failure message.
 */
package com.taldazo.note18.network;

import androidx.annotation.NonNull;

public interface OnRetrofitResultListener<T> {
    void onSuccess(T t);
    void onFailed(@NonNull String message);
}
