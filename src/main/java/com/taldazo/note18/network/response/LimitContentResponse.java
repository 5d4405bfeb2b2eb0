/*
 * Pairs an integer lv with a list of LimitInfoResponse entries.
 */
package com.taldazo.note18.network.response;

import java.util.ArrayList;

public class LimitContentResponse {
    public int lv;
    public ArrayList<LimitInfoResponse> data;
}
