/*
 * Wraps one hasNewMsg flag in data beside the inherited status fields; data is null until
 * assigned.
 */
package com.taldazo.note18.network.response;

import com.taldazo.note18.network.base.BaseResponse;

public class FetchSystemNewMsgResponse extends BaseResponse {

    public SystemNewMsg data;

    public static class SystemNewMsg{
        public boolean hasNewMsg;
    }
}
