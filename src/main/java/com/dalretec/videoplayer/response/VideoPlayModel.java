/*
 * Source-retained int annotation naming the play modes NORMAL = 0, FULL_SCREEN = 2 and SKITS = 3,
 * so no constant here takes 1. The interface constants copy their values from the nested Companion
 * singleton.
 */
package com.dalretec.videoplayer.response;

import kotlin.annotation.AnnotationRetention;

import kotlin.jvm.JvmField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface VideoPlayModel {

    int NORMAL = Companion.NORMAL;

    int FULL_SCREEN = Companion.FULL_SCREEN;

    int SKITS = Companion.SKITS;

    @JvmField
    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {

        public static final int NORMAL = 0;

        public static final int FULL_SCREEN = 2;

        public static final int SKITS = 3;

        static final Companion $$INSTANCE = new Companion();

        private Companion() { }
    }
}
