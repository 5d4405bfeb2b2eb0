/*
 * Source-retained int constants for the states of a download: IDLE 0, PENDING 1, PREPARE 2, START
 * 3, DOWNLOADING 4, STOP 5, ERROR 6, SUCCESS 7 and DELETE 8. The nested Companion mirrors each
 * value for Kotlin-style access.
 */
package com.obleza.downloader.model;

import kotlin.annotation.AnnotationRetention;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention under both Java and Kotlin leaves no annotation at runtime; only the int values
 * remain.
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface Status {
    int IDLE = 0;
    int PENDING = 1;
    int PREPARE = 2;
    int START = 3;
    int DOWNLOADING = 4;
    int STOP = 5;
    int ERROR = 6;
    int SUCCESS = 7;
    int DELETE = 8;

    @NonNull
    Status.Companion Companion = Status.Companion.INSTANCE;
    final class Companion {
        private Companion(){}
        public static final int IDLE = 0;
        public static final int PENDING = 1;
        public static final int PREPARE = 2;
        public static final int START = 3;
        public static final int DOWNLOADING = 4;
        public static final int STOP = 5;
        public static final int ERROR = 6;
        public static final int SUCCESS = 7;
        public static final int DELETE = 8;

        final static Status.Companion INSTANCE = new Status.Companion();
    }
}
