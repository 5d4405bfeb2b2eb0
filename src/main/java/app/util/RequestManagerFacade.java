/*
 * Adapts Glide's RequestManager so that the request builders it hands out are TypedRequestBuilder
 * instances. as(Class) constructs them directly, and the asX, load and download overrides call the
 * base methods, which obtain their builders through as(). Those overrides then only narrow the
 * return type. setRequestOptions wraps options that are not GlideRequestOptions before storing
 * them. The remaining overrides cast the base's return value to this class, so chained calls keep
 * the facade type.
 */
package app.util;

import androidx.annotation.CheckResult;
import androidx.annotation.RawRes;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import androidx.annotation.DrawableRes;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.net.URL;

public class RequestManagerFacade extends com.bumptech.glide.RequestManager {
    /**
     * Instantiates a new Request manager facade.
     *
     * @param glide     The {@link Glide} to use to perform loads.
     * @param lifecycle The lifecycle to listen to.
     * @param treeNode  The request manager tree node.
     * @param context   The context.
     */
    public RequestManagerFacade(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // All four arguments go straight to the base constructor; this class declares no fields,
        // so there is nothing else to initialise.
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideRequestOptions are passed to the base as given. Any other
        // RequestOptions is applied onto a fresh GlideRequestOptions, so the base always receives
        // options built on that subtype.
        if(toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }

    @NonNull
    @Override
    public RequestManagerFacade addDefaultRequestListener(RequestListener<Object> requestListener) {
        // The cast only narrows the type for chaining; it holds because the base returns this same
        // manager, and it would throw ClassCastException if it returned any other object.
        return (RequestManagerFacade) super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @Override
    public synchronized RequestManagerFacade applyDefaultRequestOptions(@NonNull RequestOptions toSet) {
        // Synchronized on this manager, like clearOnStop and setDefaultRequestOptions, so changes
        // to the default options made from different threads are serialised.
        return (RequestManagerFacade) super.applyDefaultRequestOptions(toSet);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> TypedRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every typed builder this manager produces starts here. Building a TypedRequestBuilder
        // instead of calling super.as is what makes the downcasts in the asX, load and download
        // overrides valid; for example, load(String) goes through asDrawable(), reaches
        // as(Drawable.class) and so returns a TypedRequestBuilder<Drawable>.
        return new TypedRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> asFile() {
        return (TypedRequestBuilder<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<GifDrawable> asGif() {
        return (TypedRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    @NonNull
    public synchronized RequestManagerFacade clearOnStop() {
        return (RequestManagerFacade) super.clearOnStop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> download(@Nullable Object model) {
        // The model is loaded through the download-only builder, so the result is typed to File
        // whatever kind of model is passed.
        return (TypedRequestBuilder<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> downloadOnly() {
        return (TypedRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload forwards the model, including null, to the base and only narrows the
        // result type.
        return (TypedRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable File file) {
        return (TypedRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public TypedRequestBuilder<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // The id stays a boxed Integer, so null is forwarded to the base rather than being unboxed
        // here.
        return (TypedRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Object model) {
        // The compile-time type of the argument, not its runtime type, selects which load overload
        // runs; only arguments with no more specific overload arrive here.
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable String string) {
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable URL url) {
        return (TypedRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable byte[] bytes) {
        return (TypedRequestBuilder<Drawable>) super.load(bytes);
    }

    @NonNull
    @Override
    public synchronized RequestManagerFacade setDefaultRequestOptions(@NonNull RequestOptions options) {
        return (RequestManagerFacade) super.setDefaultRequestOptions(options);
    }

}
