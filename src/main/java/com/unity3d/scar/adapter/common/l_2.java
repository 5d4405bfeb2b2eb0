/*
 * Partial adapter base class. It forwards a and b to the object in field a, and it shows ads
 * stored in map b by placement. When no ad is stored it reports through handler d. Field a must be
 * set before a or b is called, or they throw NullPointerException.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class l_2 implements f_2 {

  public I9.c_2 a;

  public H9.b_2 c;

  /**
   * Calling get on a ConcurrentHashMap with a null key throws, so d needs a non-null placement.
   */
  public Map<String, H9.b_2> b = new ConcurrentHashMap<>();
  public d_2<n_2> d;

  public l_2(d_2<n_2> errorHandler) {
    this.d = errorHandler;
  }

  @Override
  public void a(Context context, boolean isTest, I9.b_2 listener) {
    a.a(context, isTest, listener);
  }

  @Override
  public void b(Context context, String format, H9.e_2 request,
                I9.b_2 listener) {
    a.b(context, format, request, listener);
  }

  @Override
  public void d(final Activity activity, final String adUnitId, String placement) {
    H9.b_2 foundAd = b.get(placement);

    if (foundAd == null) {
      String reportingFlowError = "Could not find ad for placement '" + placement + "'.";
      d.handleError(b_2.f(placement, adUnitId, reportingFlowError));
      return;
    }
    // The Runnable reads field c when it runs, not this local value, so a later d call that
    // replaces c first decides which ad is shown.
    c = foundAd;
    m_2.a(new Runnable() {

      @Override
      public void run() {
        c.a(activity);
      }
    });
  }
}
