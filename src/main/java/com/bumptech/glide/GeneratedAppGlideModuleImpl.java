/*
 * Wraps a single ExchangeGlideModule and hands Glide's setup calls to it: options, component
 * registration and the manifest-parsing switch. It excludes no modules, and its factory builds
 * every request manager as a RequestManagerFacade.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.RequestManagerFacade;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.taldazo.note18.tools.ExchangeGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's @GlideModule (no processor runs in
 * this build): Glide finds this class by name, applies ExchangeGlideModule's options and hands out
 * RequestManagerFacade managers, which GlideUtil's casts rely on.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Made once in the constructor; all three delegating overrides use this same instance.
     */
    private final ExchangeGlideModule appGlideModule;

    /**
     * Glide constructs this class reflectively with a Context; the argument is not used here.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new ExchangeGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // The wrapped module decides whether Glide also reads modules declared in the manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no module, so any module found by manifest parsing still applies.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each manager gets the same glide, lifecycle, tree node and context Glide passes
                // to the factory.
                return new RequestManagerFacade(glide, lifecycle, treeNode, context);
            }
        };
    }
}
