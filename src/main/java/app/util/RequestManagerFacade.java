package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;

import j.O_2;
import j.Q_2;

import java.io.File;
import java.net.URL;

/**
 * Overrides return RequestManagerFacade or TypedRequestBuilder instead of the base types, so
 * callers can chain calls without casting.
 */
public class RequestManagerFacade extends com.bumptech.glide.RequestManager {
    /**
     * Instantiates a new Request manager facade.
     *
     * @param glide     The {@link Glide} to use to perform loads.
     * @param lifecycle The lifecycle to listen to.
     * @param treeNode  The request manager tree node.
     * @param context   The context.
     */
    public RequestManagerFacade(@O_2 Glide glide, @O_2 a5.j_2 lifecycle, @O_2 a5.q_2 treeNode, @O_2 Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void Z(@O_2 d5.i_2 toSet) {
        // Options that already have the GlideRequestOptions type are passed on as they are, with
        // no copy made. A null argument fails the instanceof test and takes the wrapping branch.
        if(toSet instanceof GlideRequestOptions) {
            super.Z(toSet);
        } else {
            // Any other options are wrapped in a fresh GlideRequestOptions, so this override only
            // ever hands a GlideRequestOptions to super.Z.
            super.Z(new GlideRequestOptions().b(toSet));
        }
    }

    @O_2
    @Override
    public RequestManagerFacade r(d5.h_2<Object> requestListener) {
        return (RequestManagerFacade) super.r(requestListener);
    }

    /**
     * Synchronized on this manager, so calls to s, A and X never run at the same time on one
     * instance.
     */
    @O_2
    @Override
    public synchronized RequestManagerFacade s(@O_2 d5.i_2 toSet) {
        return (RequestManagerFacade) super.s(toSet);
    }

    @O_2
    @j.j_2
    @Override
    public <ResourceType> TypedRequestBuilder<ResourceType> t(@O_2 Class<ResourceType> resourceClass) {
        // Creates the TypedRequestBuilder directly instead of calling super. The casts in u, v, w,
        // x and the load methods below assume their builders come from here; a builder of any
        // other class would throw ClassCastException.
        return new TypedRequestBuilder<>(a, this, resourceClass, b);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Bitmap> u() {
        return (TypedRequestBuilder<Bitmap>) super.u();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> v() {
        return (TypedRequestBuilder<Drawable>) super.v();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<File> w() {
        return (TypedRequestBuilder<File>) super.w();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Y4.c_2> x() {
        return (TypedRequestBuilder<Y4.c_2>) super.x();
    }

    @Override
    @O_2
    public synchronized RequestManagerFacade A() {
        return (RequestManagerFacade) super.A();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<File> C(@Q_2 Object model) {
        return (TypedRequestBuilder<File>) super.C(model);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<File> D() {
        return (TypedRequestBuilder<File>) super.D();
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> m(@Q_2 Bitmap bitmap) {
        return (TypedRequestBuilder<Drawable>) super.m(bitmap);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> g(@Q_2 Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.g(drawable);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> c(@Q_2 Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.c(uri);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> f(@Q_2 File file) {
        return (TypedRequestBuilder<Drawable>) super.f(file);
    }

    @O_2
    @j.j_2
    @SuppressWarnings("unchecked")
    @Override
    public TypedRequestBuilder<Drawable> p(@j.W_2 @j.v_2 @Q_2 Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.p(resourceId);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> o(@Q_2 Object model) {
        return (TypedRequestBuilder<Drawable>) super.o(model);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> q(@Q_2 String string) {
        return (TypedRequestBuilder<Drawable>) super.q(string);
    }

    @Deprecated
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> a(@Q_2 URL url) {
        return (TypedRequestBuilder<Drawable>) super.a(url);
    }

    @O_2
    @j.j_2
    @Override
    public TypedRequestBuilder<Drawable> d(@Q_2 byte[] bytes) {
        return (TypedRequestBuilder<Drawable>) super.d(bytes);
    }

    @O_2
    @Override
    public synchronized RequestManagerFacade X(@O_2 d5.i_2 options) {
        return (RequestManagerFacade) super.X(options);
    }

}
