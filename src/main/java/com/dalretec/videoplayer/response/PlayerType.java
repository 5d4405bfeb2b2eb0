/*
 * Source-retained int annotation naming the player types ALIYUN = 0, TX = 1 and MEDIA3 = 2. The
 * interface constants read their values from the nested Companion singleton.
 */
package com.dalretec.videoplayer.response;

import kotlin.annotation.AnnotationRetention;

import kotlin.jvm.JvmField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface PlayerType {

    int ALIYUN = Companion.ALIYUN;

    int TX = Companion.TX;

    int MEDIA3 = Companion.MEDIA3;

    @JvmField
    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {

        public static final int ALIYUN = 0;

        public static final int TX = 1;

        public static final int MEDIA3 = 2;

        static final Companion $$INSTANCE = new Companion();

        private Companion() { }
    }
}
