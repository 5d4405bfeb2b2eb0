package app.util;

import K4.b_2;
import K4.f_2;
import K4.h_2;
import K4.m_2;

import U4.q_2;

import d5.a_2;
import d5.i_2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import j.G_2;
import j.O_2;
import j.Q_2;
import j.v_2;
import j.x_2;

/**
 * Glide 请求选项, 重写的方法均返回本类型
 */
public final class GlideRequestOptions extends i_2 implements Cloneable {
    /**
     * Shared presets, created lazily by the matching no-argument factories below, so every caller
     * gets the same instance. The fields are public and non-final: code that sets one replaces the
     * preset for all later callers, and setting null makes the next call rebuild it.
     */
    public static GlideRequestOptions fitCenterOptions;
    public static GlideRequestOptions centerInsideOptions;
    public static GlideRequestOptions centerCropOptions;
    public static GlideRequestOptions circleCropOptions;
    public static GlideRequestOptions noTransformOptions;
    public static GlideRequestOptions noAnimationOptions;

    /**
     * Each with... factory builds a new instance per call and delegates to the matching override,
     * so its result needs no cast.
     */
    @O_2
    @j.j_2
    public static GlideRequestOptions withTransform(@O_2 m_2<Bitmap> transformation) {
        return new GlideRequestOptions().r1(transformation);
    }

    /**
     * M4.j_2 and the j.j_2 annotation share the simple name j_2; importing both would clash, so
     * both are written in full.
     */
    @O_2
    @j.j_2
    public static GlideRequestOptions withCacheStrategy(@O_2 M4.j_2 strategy) {
        return new GlideRequestOptions().r(strategy);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withPriority(@O_2 Priority priority) {
        return new GlideRequestOptions().Y0(priority);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withSignature(@O_2 f_2 signature) {
        return new GlideRequestOptions().m1(signature);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withDownsampleStrategy(@O_2 q_2 strategy) {
        return new GlideRequestOptions().u(strategy);
    }

    /**
     * T ties the option to its value, so a value of the wrong type is rejected at compile time.
     */
    @O_2
    @j.j_2
    public static <T> GlideRequestOptions withOption(@O_2 h_2<T> option, @O_2 T t) {
        return new GlideRequestOptions().l1(option, t);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withFormat(@O_2 b_2 format) {
        return new GlideRequestOptions().C(format);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withFrameTime(@G_2(from = 0L) long value) {
        return new GlideRequestOptions().D(value);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withCompressFormat(@O_2 Bitmap.CompressFormat format) {
        return new GlideRequestOptions().v(format);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withSizeMultiplier(@x_2(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new GlideRequestOptions().n1(sizeMultiplier);
    }


    @O_2
    @j.j_2
    public static GlideRequestOptions withOverrideDimensions(int width, int height) {
        return new GlideRequestOptions().T0(width, height);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withOverrideSize(int size) {
        return new GlideRequestOptions().R0(size);
    }


    @O_2
    @j.j_2
    public static GlideRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return new GlideRequestOptions().o1(skipMemoryCache);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withTimeout(@G_2(from = 0L) int value) {
        return new GlideRequestOptions().q1(value);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withFallbackResource(@v_2 int resourceId) {
        return new GlideRequestOptions().U0(resourceId);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withFallbackDrawable(@Q_2 Drawable drawable) {
        return new GlideRequestOptions().W0(drawable);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withErrorDrawable(@Q_2 Drawable drawable) {
        return new GlideRequestOptions().y(drawable);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withPlaceholderId(@v_2 int placeholderId) {
        return new GlideRequestOptions().x(placeholderId);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withResourceClass(@O_2 Class<?> resourceClass) {
        return new GlideRequestOptions().l(resourceClass);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions withQuality(@G_2(from = 0L, to = 100L) int value) {
        return new GlideRequestOptions().w(value);
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions noTransformation() {
        // Built once on first call, then reused. The null check and store are not synchronized, so
        // concurrent first calls may each build an instance and the last store is kept.
        if (noTransformOptions == null) {
            noTransformOptions = new GlideRequestOptions().t().e();
        }
        return noTransformOptions;
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideRequestOptions().s().e();
        }
        return noAnimationOptions;
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions centerCrop() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideRequestOptions().B().e();
        }
        return centerCropOptions;
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions centerInside() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new GlideRequestOptions().i().e();
        }
        return centerInsideOptions;
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions circleCrop() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideRequestOptions().j().e();
        }
        return circleCropOptions;
    }

    @O_2
    @j.j_2
    public static GlideRequestOptions fitCenter() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideRequestOptions().h().e();
        }
        return fitCenterOptions;
    }

    /**
     * Each override only narrows the return type so chained calls keep this type. The casts rely
     * on the inherited method returning an instance of this class; any other runtime type throws
     * ClassCastException.
     */
    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions Y0(@O_2 Priority priority) {
        return (GlideRequestOptions) super.Y0(priority);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions s() {
        return (GlideRequestOptions) super.s();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions t() {
        return (GlideRequestOptions) super.t();
    }

    @O_2
    @j.j_2
    @Override
    public <Y> GlideRequestOptions l1(@O_2 h_2<Y> option, @O_2 Y value) {
        return (GlideRequestOptions) super.l1(option, value);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions u(@O_2 q_2 strategy) {
        return (GlideRequestOptions) super.u(strategy);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions m1(@O_2 f_2 signature) {
        return (GlideRequestOptions) super.m1(signature);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions n1(@x_2(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.n1(sizeMultiplier);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions v(@O_2 Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.v(format);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions o1(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.o1(skipMemoryCache);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions w(@G_2(from = 0L, to = 100L) int value) {
        return (GlideRequestOptions) super.w(value);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions x(@v_2 int resourceId) {
        return (GlideRequestOptions) super.x(resourceId);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions p1(@Q_2 Resources.Theme theme) {
        return (GlideRequestOptions) super.p1(theme);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions y(@Q_2 Drawable errorDrawable) {
        return (GlideRequestOptions) super.y(errorDrawable);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions q1(@G_2(from = 0L) int value) {
        return (GlideRequestOptions) super.q1(value);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions r1(@O_2 m_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.r1(transformation);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions z(@v_2 int resourceId) {
        return (GlideRequestOptions) super.z(resourceId);
    }

    /**
     * Y links the resource class to the transformation for it, as in M0.
     */
    @O_2
    @j.j_2
    @Override
    public <Y> GlideRequestOptions w1(@O_2 Class<Y> resourceClass, @O_2 m_2<Y> transformation) {
        return (GlideRequestOptions) super.w1(resourceClass, transformation);
    }

    @SafeVarargs
    @O_2
    @j.j_2
    @Override
    public final GlideRequestOptions y1(@O_2 m_2<Bitmap>... transformation) {
        return (GlideRequestOptions) super.y1(transformation);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions A(@Q_2 Drawable drawable) {
        return (GlideRequestOptions) super.A(drawable);
    }

    @Deprecated
    @SafeVarargs
    @O_2
    @j.j_2
    @Override
    public final GlideRequestOptions z1(@O_2 m_2<Bitmap>... transformation) {
        return (GlideRequestOptions) super.z1(transformation);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions B() {
        return (GlideRequestOptions) super.B();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions B1(boolean lock) {
        return (GlideRequestOptions) super.B1(lock);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions C1(boolean lock) {
        return (GlideRequestOptions) super.C1(lock);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions C(@O_2 b_2 format) {
        return (GlideRequestOptions) super.C(format);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions D(@G_2(from = 0L) long value) {
        return (GlideRequestOptions) super.D(value);
    }

    @O_2
    @Override
    public GlideRequestOptions x0() {
        return (GlideRequestOptions) super.x0();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions A0(boolean lock) {
        return (GlideRequestOptions) super.A0(lock);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions b(@O_2 a_2<?> options) {
        return (GlideRequestOptions) super.b(options);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions B0() {
        return (GlideRequestOptions) super.B0();
    }

    @O_2
    @Override
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions D0() {
        return (GlideRequestOptions) super.D0();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions E0() {
        return (GlideRequestOptions) super.E0();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions F0() {
        return (GlideRequestOptions) super.F0();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions J0(@O_2 m_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.J0(transformation);
    }

    @O_2
    @j.j_2
    @Override
    public <Y> GlideRequestOptions M0(@O_2 Class<Y> resourceClass, @O_2 m_2<Y> transformation) {
        return (GlideRequestOptions) super.M0(resourceClass, transformation);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions R0(int size) {
        return (GlideRequestOptions) super.R0(size);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions T0(int width, int height) {
        return (GlideRequestOptions) super.T0(width, height);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions U0(@v_2 int resourceId) {
        return (GlideRequestOptions) super.U0(resourceId);
    }

    /**
     * Public with this return type; the cast relies on the inherited clone keeping the runtime
     * class.
     */
    @j.j_2
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions W0(@Q_2 Drawable drawable) {
        return (GlideRequestOptions) super.W0(drawable);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions l(@O_2 Class<?> resourceClass) {
        return (GlideRequestOptions) super.l(resourceClass);
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions n() {
        return (GlideRequestOptions) super.n();
    }

    @O_2
    @j.j_2
    @Override
    public GlideRequestOptions r(@O_2 M4.j_2 cacheStrategy) {
        return (GlideRequestOptions) super.r(cacheStrategy);
    }
}
