/*
 * A Glide request options subtype whose overrides each call the RequestOptions method and cast the
 * result back, so chained calls keep returning GlideRequestOptions. The cast holds because Glide's
 * option methods return either this object or a clone of it, and cloning keeps the runtime class.
 * Each static with* factory starts from a fresh instance and sets one option. The no-argument
 * factories instead build one shared instance per setting on first use and lock it with autoClone,
 * so later changes land on copies and the cached instance keeps its setting.
 */
package app.util;

import androidx.annotation.CheckResult;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;

/**
 * Glide 请求选项, 重写的方法均返回本类型
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Built lazily, one per fixed transformation or animation setting; each is null until its
     * factory first runs and is then reused by later calls.
     */
    public static GlideRequestOptions fitCenterOptions;
    public static GlideRequestOptions centerInsideOptions;
    public static GlideRequestOptions centerCropOptions;
    public static GlideRequestOptions circleCropOptions;
    public static GlideRequestOptions noTransformOptions;
    public static GlideRequestOptions noAnimationOptions;

    /**
     * Applies the transformation to Bitmap resources; every call returns a new instance, so the
     * result can be changed freely.
     */
    @NonNull
    @CheckResult
    public static GlideRequestOptions withTransform(@NonNull Transformation<Bitmap> transformation) {
        return new GlideRequestOptions().transform(transformation);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Controls which of source and decoded data Glide writes to and reads from its disk cache.
        return new GlideRequestOptions().diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withPriority(@NonNull Priority priority) {
        // Orders this load relative to the other loads waiting in Glide.
        return new GlideRequestOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withSignature(@NonNull Key signature) {
        // The key becomes part of the cache key, so changing it makes cached results for the same
        // model miss.
        return new GlideRequestOptions().signature(signature);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        // Decides how far an image is scaled down when it is decoded to the target size.
        return new GlideRequestOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static <T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T t) {
        // Generic setter for any Glide Option; the value type must match the option's type
        // parameter.
        return new GlideRequestOptions().set(option, t);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withFormat(@NonNull DecodeFormat format) {
        // Sets the preferred Bitmap config for decoding, such as ARGB_8888 or RGB_565.
        return new GlideRequestOptions().format(format);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withFrameTime(@IntRange(from = 0L) long value) {
        // Frame time for video sources, in microseconds; it must be zero or more.
        return new GlideRequestOptions().frame(value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
        // Compression format used when Glide encodes transformed bitmaps.
        return new GlideRequestOptions().encodeFormat(format);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size by a factor from 0 to 1; 0.5 on a 200-pixel view loads at 100
        // pixels.
        return new GlideRequestOptions().sizeMultiplier(sizeMultiplier);
    }


    @NonNull
    @CheckResult
    public static GlideRequestOptions withOverrideDimensions(int width, int height) {
        // A fixed target width and height replace the view's size.
        return new GlideRequestOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withOverrideSize(int size) {
        return new GlideRequestOptions().override(size);
    }


    @NonNull
    @CheckResult
    public static GlideRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        // True bypasses the memory cache for this load.
        return new GlideRequestOptions().skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withTimeout(@IntRange(from = 0L) int value) {
        // Timeout in milliseconds for Glide's HTTP loads.
        return new GlideRequestOptions().timeout(value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withFallbackResource(@DrawableRes int resourceId) {
        // The fallback is shown when the model is null, while the error image is shown when a load
        // fails.
        return new GlideRequestOptions().fallback(resourceId);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withFallbackDrawable(@Nullable Drawable drawable) {
        return new GlideRequestOptions().fallback(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
        return new GlideRequestOptions().error(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withPlaceholderId(@DrawableRes int placeholderId) {
        // Shown while the load is in progress.
        return new GlideRequestOptions().placeholder(placeholderId);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        // The resource class the load decodes to.
        return new GlideRequestOptions().decode(resourceClass);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions withQuality(@IntRange(from = 0L, to = 100L) int value) {
        // Quality from 0 to 100, passed to Bitmap compression when encoding.
        return new GlideRequestOptions().encodeQuality(value);
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions noTransformation() {
        if (noTransformOptions == null) {
            // autoClone locks the shared instance, and option calls on it then work on a copy;
            // callers can chain on the returned object without changing what other callers get.
            noTransformOptions = new GlideRequestOptions().dontTransform().autoClone();
        }
        return noTransformOptions;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideRequestOptions().dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions centerCropTransform() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideRequestOptions().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions centerInsideTransform() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new GlideRequestOptions().centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions circleCropTransform() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideRequestOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    @NonNull
    @CheckResult
    public static GlideRequestOptions fitCenterTransform() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideRequestOptions().fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions priority(@NonNull Priority priority) {
        // Each override like this one only narrows the return type; the behaviour is the
        // superclass's.
        return (GlideRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions dontTransform() {
        // Removes every transformation set so far, including any from fitCenter or centerCrop
        // calls made before it.
        return (GlideRequestOptions) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions signature(@NonNull Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int value) {
        return (GlideRequestOptions) super.encodeQuality(value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions error(@Nullable Drawable errorDrawable) {
        return (GlideRequestOptions) super.error(errorDrawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions timeout(@IntRange(from = 0L) int value) {
        return (GlideRequestOptions) super.timeout(value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Applies the transformation only to the given resource class; other resource types are
        // not affected.
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformation) {
        // Several Bitmap transformations are applied in order, each to the previous one's output.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Deprecated
    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformation) {
        return (GlideRequestOptions) super.transforms(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions useAnimationPool(boolean lock) {
        return (GlideRequestOptions) super.useAnimationPool(lock);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean lock) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(lock);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions frame(@IntRange(from = 0L) long value) {
        return (GlideRequestOptions) super.frame(value);
    }

    @NonNull
    @Override
    public GlideRequestOptions lock() {
        // Returns this same object, locked; changing it afterwards throws IllegalStateException
        // unless autoClone is on.
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean lock) {
        // True makes the load fail, instead of fetching from the source, when no cached result
        // exists.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(lock);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies the options set in the argument onto this object; where both set an option, the
        // argument's value wins.
        return (GlideRequestOptions) super.apply(options);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalCenterCrop() {
        // The optional variants apply the transformation only to resource types Glide can
        // transform and skip the rest instead of failing.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public GlideRequestOptions autoClone() {
        // Returns this object locked, with auto-cloning turned on.
        return (GlideRequestOptions) super.autoClone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions override(int size) {
        // Uses size for both width and height.
        return (GlideRequestOptions) super.override(size);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        // The copy keeps every setting but is unlocked, so it can be modified even when the source
        // is locked.
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions disallowHardwareConfig() {
        // Stops Glide from decoding into hardware bitmaps, whose pixels cannot be read or drawn in
        // software.
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy cacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(cacheStrategy);
    }
}
