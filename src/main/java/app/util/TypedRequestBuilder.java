/*
 * Narrows the return type of Glide's fluent RequestBuilder so that chained option, transform,
 * placeholder, thumbnail and load calls keep returning a TypedRequestBuilder of the same transcode
 * type. Each override except getDownloadOnlyRequest forwards its arguments unchanged to the base
 * method and casts the result. The casts hold because the base returns either this builder or a
 * clone of it, and a clone keeps the runtime class. RequestManagerFacade.as creates builders
 * through the first constructor; the copy constructor lets getDownloadOnlyRequest re-type an
 * existing builder to File. Callers must keep using the builder each call returns, because after
 * autoClone() a call may act on a copy.
 */
package app.util;

import androidx.annotation.CheckResult;
import androidx.annotation.RawRes;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;
import androidx.annotation.DrawableRes;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;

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

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.FloatRange;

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
    public TypedRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // The transcode class fixed here is the type that every chained call below keeps in its
        // return type.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Instantiates a new Typed request builder.
     *
     * @param transcodeClass the transcode class
     * @param other          the other
     */
    public TypedRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull com.bumptech.glide.RequestBuilder<?> other) {
        // Creates a builder for a new transcode class from the state of other.
        // getDownloadOnlyRequest uses it to turn this builder into a File builder without
        // rebuilding its model or options.
        super(transcodeClass, other);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> lock() {
        // After lock(), the base rejects further changes to this builder unless autoClone() is
        // used.
        return (TypedRequestBuilder) super.lock();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean cacheable) {
        // With true, the load is limited to cached data, so a cache miss ends as a failure instead
        // of fetching from the source.
        return (TypedRequestBuilder) super.onlyRetrieveFromCache(cacheable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional forms apply the transformation only to resource types that have one
        // registered and skip the others, whereas centerCrop and the other plain forms fail on
        // such types.
        return (TypedRequestBuilder) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterInside() {
        return (TypedRequestBuilder) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TypedRequestBuilder) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalFitCenter() {
        return (TypedRequestBuilder) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (TypedRequestBuilder) super.addListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transform) {
        // Applies the Bitmap transformation in the optional manner, skipping resource types it
        // cannot handle.
        return (TypedRequestBuilder) super.optionalTransform(transform);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Values set in options replace this builder's current values for those same settings.
        return (TypedRequestBuilder) super.apply(options);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transform) {
        // Scopes the transformation to resources of resourceClass only.
        return (TypedRequestBuilder) super.optionalTransform(resourceClass, transform);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> autoClone() {
        // From now on each option call works on a copy and returns it, which is why results must
        // not be discarded, as @CheckResult warns.
        return (TypedRequestBuilder) super.autoClone();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> centerCrop() {
        return (TypedRequestBuilder) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> override(int size) {
        // One size serves as both width and height; for example, override(200) requests 200 by
        // 200.
        return (TypedRequestBuilder) super.override(size);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> centerInside() {
        return (TypedRequestBuilder) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> override(int width, int height) {
        return (TypedRequestBuilder) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> circleCrop() {
        return (TypedRequestBuilder) super.circleCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> placeholder(@DrawableRes int fallbackResourceId) {
        // The resource is shown while the load is in progress; the id is forwarded unchecked.
        return (TypedRequestBuilder) super.placeholder(fallbackResourceId);
    }

    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        // The cast relies on the base clone keeping the runtime class, as Object.clone does, so
        // the copy is again a TypedRequestBuilder.
        return (TypedRequestBuilder) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> placeholder(@Nullable Drawable placeholder) {
        return (TypedRequestBuilder) super.placeholder(placeholder);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (TypedRequestBuilder) super.decode(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (TypedRequestBuilder) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public TypedRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (TypedRequestBuilder) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The shared type parameter Y ties value to option at compile time, so a value of the
        // wrong type does not compile.
        return (TypedRequestBuilder) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // The key becomes part of the cache key, so changing it makes earlier cached results miss.
        return (TypedRequestBuilder) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (TypedRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        // The annotation limits the multiplier to the range 0 to 1; for example, 0.5 requests half
        // the target width and height.
        return (TypedRequestBuilder) super.sizeMultiplier(multiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> dontAnimate() {
        return (TypedRequestBuilder) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean cacheable) {
        return (TypedRequestBuilder) super.skipMemoryCache(cacheable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> dontTransform() {
        return (TypedRequestBuilder) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (TypedRequestBuilder) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (TypedRequestBuilder) super.downsample(strategy);
    }

    @Deprecated
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Requests a smaller load of the same model, sized relative to the main request, and shows
        // it until the main request finishes.
        return (TypedRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (TypedRequestBuilder) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(@Nullable com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
        // The given builder runs alongside the main request, and its result is shown until the
        // main result arrives.
        return (TypedRequestBuilder) super.thumbnail(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(@Nullable List<com.bumptech.glide.RequestBuilder<TranscodeType>> thumbnailRequests) {
        // Each builder in the list becomes a thumbnail request for this load.
        return (TypedRequestBuilder) super.thumbnail(thumbnailRequests);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        // The annotation allows 0 to 100; the value is used when a Bitmap is encoded in the format
        // chosen with encodeFormat.
        return (TypedRequestBuilder) super.encodeQuality(quality);
    }


    @CheckResult
    @SafeVarargs
    @NonNull
    @Override
    public final TypedRequestBuilder<TranscodeType> thumbnail(@Nullable com.bumptech.glide.RequestBuilder<TranscodeType>... thumbnailRequest) {
        // @SafeVarargs is only allowed on methods that cannot be overridden, hence final; it
        // removes the generic-array warning for callers that pass several builders.
        return (TypedRequestBuilder) super.thumbnail(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> timeout(@IntRange(from = 0L) int retryCount) {
        // The value goes to the base timeout unchanged; the annotation only rules out negative
        // values.
        return (TypedRequestBuilder) super.timeout(retryCount);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        // error(int) and error(Drawable) set what is shown on failure, while error(RequestBuilder)
        // and error(Object) start a further request when this one fails.
        return (TypedRequestBuilder) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transform) {
        return (TypedRequestBuilder) super.transform(transform);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transform) {
        return (TypedRequestBuilder) super.transform(resourceClass, transform);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transform) {
        // Several transformations are combined and applied in the order given.
        return (TypedRequestBuilder) super.transform(transform);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable Drawable errorDrawable) {
        return (TypedRequestBuilder) super.error(errorDrawable);
    }

    @CheckResult
    @NonNull
    @Deprecated
    @Override
    public TypedRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transforms) {
        return (TypedRequestBuilder) super.transforms(transforms);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable com.bumptech.glide.RequestBuilder<TranscodeType> errorRequest) {
        return (TypedRequestBuilder) super.error(errorRequest);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The wildcard accepts options written for a supertype; for example, a
        // TypedRequestBuilder<GifDrawable> accepts transition options for Drawable.
        return (TypedRequestBuilder) super.transition(transitionOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> error(Object model) {
        return (TypedRequestBuilder) super.error(model);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> useAnimationPool(boolean onlyRetrieveFromCache) {
        // The boolean is forwarded unchanged to the base useAnimationPool.
        return (TypedRequestBuilder) super.useAnimationPool(onlyRetrieveFromCache);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useAnimation) {
        // The boolean is forwarded unchanged to the base useUnlimitedSourceGeneratorsPool.
        return (TypedRequestBuilder) super.useUnlimitedSourceGeneratorsPool(useAnimation);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
        // The fallback is shown when the model passed to load is null, and in that case no load is
        // attempted.
        return (TypedRequestBuilder) super.fallback(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (TypedRequestBuilder) super.fallback(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> fitCenter() {
        return (TypedRequestBuilder) super.fitCenter();
    }


    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        return (TypedRequestBuilder) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> frame(@IntRange(from = 0L) long timeout) {
        // The value is forwarded unchanged to the base frame option; the annotation only rules out
        // negative values.
        return (TypedRequestBuilder) super.frame(timeout);
    }

    /**
     * Returns a {@link File} typed copy of this request with the {@code j0} options applied.
     *
     * @return the file request
     */
    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> getDownloadOnlyRequest() {
        // Copies this builder's state into a new File-typed TypedRequestBuilder and then applies
        // the base class's DOWNLOAD_ONLY_OPTIONS. Constructing the copy here, rather than in the
        // base, keeps the result of this subclass, so the cast on the value returned by apply
        // holds.
        return (TypedRequestBuilder<File>) new TypedRequestBuilder<>(File.class, this)
                .apply(com.bumptech.glide.RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @NonNull
    @CheckResult
    public TypedRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners set earlier, whereas addListener adds to them.
        return (TypedRequestBuilder) super.listener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        // The load overloads store the model on the builder; the casts hold for the same reason as
        // for the option methods.
        return (TypedRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (TypedRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (TypedRequestBuilder<TranscodeType>) super.load(file);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // The id stays a boxed Integer, so null reaches the base unchanged.
        return (TypedRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object glideUrl) {
        // Receives any model that has no more specific overload; the model is forwarded unchanged.
        return (TypedRequestBuilder<TranscodeType>) super.load(glideUrl);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (TypedRequestBuilder<TranscodeType>) super.load(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (TypedRequestBuilder<TranscodeType>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable byte[] bytes) {
        return (TypedRequestBuilder<TranscodeType>) super.load(bytes);
    }
}
