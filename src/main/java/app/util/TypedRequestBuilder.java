package app.util;

import K4.f_2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import j.G_2;
import j.O_2;
import j.Q_2;
import j.x_2;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * The type Typed request builder.
 *
 * @param <TranscodeType> the type parameter
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Instantiates a new Typed request builder.
     *
     * @param glide    the glide
     * @param requestManager the request manager
     * @param transcodeClass the transcode class
     * @param context        the context
     */
    public TypedRequestBuilder(@O_2 Glide glide, @O_2 RequestManager requestManager, @O_2 Class<TranscodeType> transcodeClass, @O_2 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Instantiates a new Typed request builder.
     *
     * @param transcodeClass the transcode class
     * @param other          the other
     */
    public TypedRequestBuilder(@O_2 Class<TranscodeType> transcodeClass, @O_2 com.bumptech.glide.RequestBuilder<?> other) {
        // Re-types an existing builder to a new transcode class. Q1 uses this to turn the current
        // request into a File request.
        super(transcodeClass, other);
    }

    /**
     * Like every override below, this one only narrows the return type so that chained calls keep
     * the TypedRequestBuilder type. The raw cast throws ClassCastException if the inherited method
     * ever returns a builder of another class.
     */
    @O_2
    @Override
    public TypedRequestBuilder<TranscodeType> x0() {
        return (TypedRequestBuilder) super.x0();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> A0(boolean cacheable) {
        return (TypedRequestBuilder) super.A0(cacheable);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> B0() {
        return (TypedRequestBuilder) super.B0();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> D0() {
        return (TypedRequestBuilder) super.D0();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> E0() {
        return (TypedRequestBuilder) super.E0();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> F0() {
        return (TypedRequestBuilder) super.F0();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> D1(@Q_2 d5.h_2<TranscodeType> requestListener) {
        return (TypedRequestBuilder) super.D1(requestListener);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> J0(@O_2 K4.m_2<Bitmap> transform) {
        return (TypedRequestBuilder) super.J0(transform);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> b(@O_2 d5.a_2<?> options) {
        return (TypedRequestBuilder) super.b(options);
    }

    @O_2
    @j.j_2
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> M0(@O_2 Class<Y> resourceClass, @O_2 K4.m_2<Y> transform) {
        return (TypedRequestBuilder) super.M0(resourceClass, transform);
    }

    @O_2
    @Override
    public TypedRequestBuilder<TranscodeType> e() {
        return (TypedRequestBuilder) super.e();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> h() {
        return (TypedRequestBuilder) super.h();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> R0(int size) {
        return (TypedRequestBuilder) super.R0(size);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> i() {
        return (TypedRequestBuilder) super.i();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> T0(int width, int height) {
        return (TypedRequestBuilder) super.T0(width, height);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> j() {
        return (TypedRequestBuilder) super.j();
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> U0(@j.v_2 int fallbackResourceId) {
        return (TypedRequestBuilder) super.U0(fallbackResourceId);
    }

    /**
     * The cast holds because clone keeps the runtime class of this object, so the copy is also a
     * TypedRequestBuilder.
     */
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        return (TypedRequestBuilder) super.clone();
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> W0(@Q_2 Drawable placeholder) {
        return (TypedRequestBuilder) super.W0(placeholder);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> l(@O_2 Class<?> resourceClass) {
        return (TypedRequestBuilder) super.l(resourceClass);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> Y0(@O_2 Priority priority) {
        return (TypedRequestBuilder) super.Y0(priority);
    }

    @O_2
    @j.j_2
    @SuppressWarnings("unchecked")
    @Override
    public TypedRequestBuilder<TranscodeType> n() {
        return (TypedRequestBuilder) super.n();
    }

    @O_2
    @j.j_2
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> l1(@O_2 K4.h_2<Y> option, @O_2 Y value) {
        return (TypedRequestBuilder) super.l1(option, value);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> m1(@O_2 f_2 signature) {
        return (TypedRequestBuilder) super.m1(signature);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> r(@O_2 M4.j_2 strategy) {
        return (TypedRequestBuilder) super.r(strategy);
    }

    /**
     * The multiplier is declared with bounds 0.0 to 1.0; for example, 0.5 is allowed and 1.5 is
     * outside the range.
     */
    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> n1(@x_2(from = 0.0, to = 1.0) float multiplier) {
        return (TypedRequestBuilder) super.n1(multiplier);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> s() {
        return (TypedRequestBuilder) super.s();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> o1(boolean cacheable) {
        return (TypedRequestBuilder) super.o1(cacheable);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> t() {
        return (TypedRequestBuilder) super.t();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> p1(@Q_2 Resources.Theme theme) {
        return (TypedRequestBuilder) super.p1(theme);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> u(@O_2 U4.q_2 strategy) {
        return (TypedRequestBuilder) super.u(strategy);
    }

    @Deprecated
    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> A2(float sizeMultiplier) {
        return (TypedRequestBuilder) super.A2(sizeMultiplier);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> v(@O_2 Bitmap.CompressFormat format) {
        return (TypedRequestBuilder) super.v(format);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> B2(@Q_2 com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder) super.B2(thumbnailRequest);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> C2(@Q_2 List<com.bumptech.glide.RequestBuilder<TranscodeType>> thumbnailRequests) {
        return (TypedRequestBuilder) super.C2(thumbnailRequests);
    }

    /**
     * Quality is declared with bounds 0 to 100, both ends included.
     */
    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> w(@G_2(from = 0L, to = 100L) int quality) {
        return (TypedRequestBuilder) super.w(quality);
    }


    /**
     * Java allows SafeVarargs on an instance method only if the method is final or private, so
     * this override must stay final. Subclasses therefore cannot override D2.
     */
    @j.j_2
    @SafeVarargs
    @O_2
    @Override
    public final TypedRequestBuilder<TranscodeType> D2(@Q_2 com.bumptech.glide.RequestBuilder<TranscodeType>... thumbnailRequest) {
        return (TypedRequestBuilder) super.D2(thumbnailRequest);
    }

    /**
     * The retry count is declared with a lower bound of 0 and no upper bound.
     */
    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> q1(@G_2(from = 0L) int retryCount) {
        return (TypedRequestBuilder) super.q1(retryCount);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> x(@j.v_2 int resourceId) {
        return (TypedRequestBuilder) super.x(resourceId);
    }

    @j.j_2
    @O_2
    @Override
    public TypedRequestBuilder<TranscodeType> r1(@O_2 K4.m_2<Bitmap> transform) {
        return (TypedRequestBuilder) super.r1(transform);
    }

    @j.j_2
    @O_2
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> w1(@O_2 Class<Y> resourceClass, @O_2 K4.m_2<Y> transform) {
        return (TypedRequestBuilder) super.w1(resourceClass, transform);
    }

    @j.j_2
    @O_2
    @Override
    public TypedRequestBuilder<TranscodeType> y1(@O_2 K4.m_2<Bitmap>... transform) {
        return (TypedRequestBuilder) super.y1(transform);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> y(@Q_2 Drawable errorDrawable) {
        return (TypedRequestBuilder) super.y(errorDrawable);
    }

    @j.j_2
    @O_2
    @Deprecated
    @Override
    public TypedRequestBuilder<TranscodeType> z1(@O_2 K4.m_2<Bitmap>... transforms) {
        return (TypedRequestBuilder) super.z1(transforms);
    }

    @O_2
    @Override
    public TypedRequestBuilder<TranscodeType> O1(@Q_2 com.bumptech.glide.RequestBuilder<TranscodeType> errorRequest) {
        return (TypedRequestBuilder) super.O1(errorRequest);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> F2(@O_2 TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder) super.F2(transitionOptions);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> P1(Object model) {
        return (TypedRequestBuilder) super.P1(model);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> B1(boolean onlyRetrieveFromCache) {
        return (TypedRequestBuilder) super.B1(onlyRetrieveFromCache);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> C1(boolean useAnimation) {
        return (TypedRequestBuilder) super.C1(useAnimation);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> z(@j.v_2 int resourceId) {
        return (TypedRequestBuilder) super.z(resourceId);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> A(@Q_2 Drawable drawable) {
        return (TypedRequestBuilder) super.A(drawable);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> B() {
        return (TypedRequestBuilder) super.B();
    }


    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> C(@O_2 K4.b_2 format) {
        return (TypedRequestBuilder) super.C(format);
    }

    /**
     * The timeout is declared with a lower bound of 0 and no upper bound.
     */
    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> D(@G_2(from = 0L) long timeout) {
        return (TypedRequestBuilder) super.D(timeout);
    }

    /**
     * Returns a {@link File} typed copy of this request with the {@code j0} options applied.
     *
     * @return the file request
     */
    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<File> Q1() {
        // Builds a new builder rather than casting this one, because the transcode type changes to
        // File. This builder keeps its own transcode type. The j0 options are applied to the new
        // File builder only.
        return (TypedRequestBuilder<File>) new TypedRequestBuilder<>(File.class, this)
                .b(com.bumptech.glide.RequestBuilder.j0);
    }

    @Override
    @O_2
    @j.j_2
    public TypedRequestBuilder<TranscodeType> c2(@Q_2 d5.h_2<TranscodeType> requestListener) {
        return (TypedRequestBuilder) super.c2(requestListener);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> m(@Q_2 Bitmap bitmap) {
        return (TypedRequestBuilder<TranscodeType>) super.m(bitmap);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> g(@Q_2 Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.g(drawable);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> c(@Q_2 Uri uri) {
        return (TypedRequestBuilder<TranscodeType>) super.c(uri);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> f(@Q_2 File file) {
        return (TypedRequestBuilder<TranscodeType>) super.f(file);
    }

    @O_2
    @j.j_2
    @SuppressWarnings("unchecked")
    @Override
    public TypedRequestBuilder<TranscodeType> p(@j.W_2 @j.v_2 @Q_2 Integer resourceId) {
        return (TypedRequestBuilder<TranscodeType>) super.p(resourceId);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> o(@Q_2 Object glideUrl) {
        return (TypedRequestBuilder<TranscodeType>) super.o(glideUrl);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> q(@Q_2 String string) {
        return (TypedRequestBuilder<TranscodeType>) super.q(string);
    }

    @Deprecated
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> a(@Q_2 URL url) {
        return (TypedRequestBuilder<TranscodeType>) super.a(url);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<TranscodeType> d(@Q_2 byte[] bytes) {
        return (TypedRequestBuilder<TranscodeType>) super.d(bytes);
    }
}
