package com.dalretec.videoplayer.response;

import Lb.a_2;
import Lb.e_2;

import bg.l_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@e_2(a_2.SOURCE)
public @interface PlayerType {

    int ALIYUN = Companion.ALIYUN;

    int TX = Companion.TX;

    int MEDIA3 = Companion.MEDIA3;

    @l_2
    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {

        public static final int ALIYUN = 0;

        public static final int TX = 1;

        public static final int MEDIA3 = 2;

        static final Companion $$INSTANCE = new Companion();

        private Companion() { }
    }
}
