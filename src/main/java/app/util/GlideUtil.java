/*
 * Static pass-throughs to Glide's singleton: initialization and teardown for tests, cache
 * directory lookups, memory trimming and request manager lookups. Each request manager method
 * casts what Glide.with returns to RequestManagerFacade, so it throws ClassCastException when
 * Glide hands back any other RequestManager type.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.File;

/**
 * Glide 的静态入口, 请求管理器以 {@link RequestManagerFacade} 返回
 */
public final class GlideUtil {

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Shuts down the Glide singleton so that a later call can initialize a new one.
        Glide.tearDown();
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // May return null, as the annotation allows, when no cache directory is available.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDirNamed(@NonNull Context context, @NonNull String cacheDirName) {
        return Glide.getPhotoCacheDir(context, cacheDirName);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initWithBuilder(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Sets up the singleton from the builder, so it must run before anything calls Glide.get.
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initWithGlide(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void pauseAllRequests() {
        Glide.isInitialized();

    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void trimMemoryLevel(@NonNull Context context, int level) {
        // level is the memory trim level from the system callback; Glide.get initializes Glide
        // first if needed.
        Glide.get(context).trimMemory(level);
    }


    @Deprecated
    @NonNull
    public static RequestManagerFacade getRequestManagerFromActivity(@NonNull Activity activity) {
        return (RequestManagerFacade) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static RequestManagerFacade getRequestManagerFromFragment(@NonNull Fragment fragment) {
        return (RequestManagerFacade) Glide.with(fragment);
    }


    @NonNull
    public static RequestManagerFacade getRequestManagerFromContext(@NonNull Context context) {
        return (RequestManagerFacade) Glide.with(context);
    }

    @NonNull
    public static RequestManagerFacade getRequestManagerFromView(@NonNull View view) {
        // A view's request manager follows the fragment or activity that holds the view.
        return (RequestManagerFacade) Glide.with(view);
    }

    @NonNull
    public static RequestManagerFacade getRequestManagerFromSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        return (RequestManagerFacade) Glide.with(fragment);
    }

    @NonNull
    public static RequestManagerFacade getRequestManagerFromFragmentActivity(@NonNull FragmentActivity activity) {
        return (RequestManagerFacade) Glide.with(activity);
    }
}
