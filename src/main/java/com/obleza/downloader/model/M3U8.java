/*
 * Data holder for a parsed M3U8 playlist: header values, TS segments in tsList, variant streams,
 * and the fetch result with final URL, success flag and error details.
 */
package com.obleza.downloader.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

public class M3U8 implements Serializable {
    public int version;
    public float targetDuration;
    public int sequence;
    public boolean hasEndList;
    public String url;
    public String videoName;
    public ArrayList<M3U8Seg> tsList;
    public ArrayList<M3U8Stream> streams;

    public boolean isM3U8;
    public String finalUrl;
    public boolean success;
    public int errorCode;
    public String errorMsg;

    /**
     * Only tsList is created; streams stays null until assigned.
     */
    public M3U8() {
        tsList = new ArrayList<>();
    }

    public M3U8(String url) {
        finalUrl = url;
        tsList = new ArrayList<>();
    }

    public void addTs(M3U8Seg ts) {
        tsList.add(ts);
    }

    /**
     * Also clears success, so recording an error marks the result failed.
     */
    public void setErrorMessage(String errorMessage) {
        success = false;
        this.errorMsg = errorMessage;
    }

    @Keep
    @Override
    public String toString() {
        return super.toString();
    }
}
