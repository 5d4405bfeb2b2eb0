/*
 * Describes one variant stream of a master playlist, with URL, codecs, resolution, bitrates, frame
 * rate and group ids, and orders streams by quality.
 */
package com.obleza.downloader.model;

import java.io.Serializable;

/***
 * Description: 子链下载简介/信息
 */
public class M3U8Stream implements Comparable<M3U8Stream>, Serializable {

    /** stream url */
    public String url;
    /** 编码格式 */
    public String codecs;
    /** 分辨率宽 */
    public int width = -1;
    /** 分辨率高 */
    public int height = -1;

    public int peakBitrate;
    public int averageBitrate;
    public float frameRate = -1;

    public String videoGroupId;
    public String audioGroupId;

    /**
     * Compares by the first of peak bitrate, average bitrate, height or frame rate that is
     * positive on this stream, even if other lacks it; frame-rate gaps are truncated, so 30.0
     * against 29.5 gives 0.
     */
    @Override
    public int compareTo(M3U8Stream other) {
        if (peakBitrate > 0) {
            return peakBitrate - other.peakBitrate;
        } else if (averageBitrate > 0) {
            return averageBitrate - other.averageBitrate;
        } else if (height > 0) {
            return height - other.height;
        } else if (frameRate > 0) {
            return (int) (frameRate - other.frameRate);
        } else {
            return 0;
        }
    }
}
