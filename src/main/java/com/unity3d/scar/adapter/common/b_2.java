/*
 * Builds error objects for failed ad requests, each tagged with a c_2 code and reported under the
 * GMA domain. Most factories pass the message and then, as arguments, the request's c() and d()
 * values followed by the message again.
 */
package com.unity3d.scar.adapter.common;

/**
 * SCAR 适配器的 GMA 广告错误
 */
public class b_2 extends n_2 {

  public static final String a = "Cannot show ad that is not loaded for placement %s";
  public static final String b = "Missing queryInfoMetadata for ad %s";

  public b_2(c_2 code, String message, Object... args) {
    super(code, message, args);
  }

  public b_2(c_2 code, Object... args) {
    super(code, null, args);
  }

  public static b_2 a(H9.d_2 request) {
    // The request's c() value fills the %s in the text; that value and d() then follow as
    // arguments.
    String errorMessage = String.format(a, request.c());
    return new b_2(
        c_2.AD_NOT_LOADED_ERROR,
        errorMessage,
        request.c(),
        request.d(),
        errorMessage);
  }

  public static b_2 b(String placement) {
    // Java picks the more specific (code, message, args) constructor here. placement therefore
    // becomes the message with no arguments, not an argument under a null message.
    return new b_2(c_2.SCAR_UNSUPPORTED, placement);
  }

  public static b_2 c(H9.d_2 request, String reason) {
    return new b_2(
        c_2.INTERNAL_LOAD_ERROR,
        reason,
        request.c(),
        request.d(),
        reason);
  }

  public static b_2 d(H9.d_2 request, String reason) {
    return new b_2(
        c_2.INTERNAL_SHOW_ERROR,
        reason,
        request.c(),
        request.d(),
        reason);
  }

  public static b_2 e(String reason) {
    // reason is passed both as the message and as the only argument.
    return new b_2(c_2.INTERNAL_SIGNALS_ERROR, reason, reason);
  }

  public static b_2 f(String placement, String adUnitId, String reason) {
    return new b_2(c_2.NO_AD_ERROR, reason, placement, adUnitId, reason);
  }

  public static b_2 g(H9.d_2 request) {
    // Same pattern as a(), but with the missing-metadata text and QUERY_NOT_FOUND_ERROR.
    String errorMessage = String.format(b, request.c());
    return new b_2(
        c_2.QUERY_NOT_FOUND_ERROR,
        errorMessage,
        request.c(),
        request.d(),
        errorMessage);
  }

  @Override
  public String getDomain() {
    return "GMA";
  }
}
