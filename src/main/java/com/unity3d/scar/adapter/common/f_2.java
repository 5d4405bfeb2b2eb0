/*
 * Declares the adapter contract: two calls that take an I9.b_2 listener, three calls that each
 * take an H9.d_2 request with their own callback type (one also takes a banner root and its size),
 * and one call by activity, ad unit and placement.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 通用的 SCAR 适配器接口
 */
public interface f_2 {

  void a(Context context, boolean isTest, I9.b_2 listener);

  void b(Context context, String format, H9.e_2 request,
         I9.b_2 listener);

  void c(Context context, H9.d_2 adRequest, h_2 listener);

  void e(Context context, H9.d_2 adRequest, i_2 listener);

  void f(Context context, RelativeLayout bannerRoot, H9.d_2 adRequest, int width, int height, g_2 listener);

  /**
   * In l_2, the placement selects a stored ad, and adUnitId is used only in the error when none is
   * found.
   */
  void d(Activity activity, String adUnitId, String placement);

}
