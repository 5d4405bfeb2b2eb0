/*
 * Ad configuration: top-level timing fields plus a list of AdvertisingResponse groups, each
 * holding its own AdvertisesResponse items.
 */
package com.taldazo.note18.network.response;

import com.taldazo.note18.network.base.BaseResponse;

import java.util.ArrayList;

public class AdResponse extends BaseResponse {
    public int adInterval;
    public int countDown;
    /**
     * Holds 5 until another value is assigned; the other int fields start at 0.
     */
    public int interval=5;
    public ArrayList<AdvertisingResponse> advertising;

    /**
     * Each group carries its own interval, separate from the top-level one.
     */
    public static class AdvertisingResponse{
        public int interval;
        public long ad_id;
        public int template;
        public ArrayList<AdvertisesResponse> advertises;

        public static class AdvertisesResponse {
            public int auto_close;
            public int manual_close;
            public String advertising_id;
            public int advertisers;
            public boolean cache_next;
            public int req_timeout;
        }
    }
}
