package com.dalretec.videoplayer.response;

import Lb.a_2;
import Lb.e_2;

import bg.l_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@e_2(a_2.SOURCE)
public @interface VideoPlayModel {

    int NORMAL = Companion.NORMAL;

    int FULL_SCREEN = Companion.FULL_SCREEN;

    int SKITS = Companion.SKITS;

    @l_2
    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {

        public static final int NORMAL = 0;

        public static final int FULL_SCREEN = 2;

        public static final int SKITS = 3;

        static final Companion $$INSTANCE = new Companion();

        private Companion() { }
    }
}
