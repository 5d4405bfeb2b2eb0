package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import j.O_2;
import j.Q_2;
import j.n0_2;

import java.io.File;

/**
 * Glide 的静态入口, 请求管理器以 {@link RequestManagerFacade} 返回
 */
public final class GlideUtil {

    /**
     * Every method forwards to a static Glide call without adding checks of its own.
     */
    @SuppressLint("VisibleForTests")
    @n0_2
    public static void tearDown() {
        Glide.d();
    }

    @O_2
    public static Glide getGlide(@O_2 Context context) {
        // Glide.get returns the process-wide instance, building it on first use.
        return Glide.get(context);
    }

    @Q_2
    public static File getPhotoCacheDir(@O_2 Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Q_2
    public static File getPhotoCacheDirNamed(@O_2 Context context, @O_2 String cacheDirName) {
        return Glide.getPhotoCacheDir(context, cacheDirName);
    }

    @SuppressLint("VisibleForTests")
    @n0_2
    public static void initWithBuilder(@O_2 Context context, @O_2 GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @n0_2
    public static void initWithGlide(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @n0_2
    public static void pauseAllRequests() {
        Glide.u();

    }

    @SuppressLint("VisibleForTests")
    @n0_2
    public static void trimMemoryLevel() {
        Glide.z();
    }


    @Deprecated
    @O_2
    public static RequestManagerFacade getRequestManagerFromActivity(@O_2 Activity activity) {
        // The cast holds only when Glide hands out RequestManagerFacade instances; any other
        // request manager throws ClassCastException.
        return (RequestManagerFacade) Glide.with(activity);
    }

    @Deprecated
    @O_2
    public static RequestManagerFacade getRequestManagerFromFragment(@O_2 Fragment fragment) {
        return (RequestManagerFacade) Glide.with(fragment);
    }


    @O_2
    public static RequestManagerFacade getRequestManagerFromContext(@O_2 Context context) {
        // With an application Context the requests follow the application's lifetime, not a
        // screen's.
        return (RequestManagerFacade) Glide.with(context);
    }

    @O_2
    public static RequestManagerFacade getRequestManagerFromView(@O_2 View view) {
        // Glide.with(View) ties the request to the Fragment or Activity that holds the view.
        return (RequestManagerFacade) Glide.with(view);
    }

    @O_2
    public static RequestManagerFacade getRequestManagerFromSupportFragment(@O_2 androidx.fragment.app.Fragment fragment) {
        return (RequestManagerFacade) Glide.with(fragment);
    }

    @O_2
    public static RequestManagerFacade getRequestManagerFromFragmentActivity(@O_2 FragmentActivity activity) {
        return (RequestManagerFacade) Glide.with(activity);
    }
}
