/*
 * Paged results nested under album: a count, next and previous strings, and the current page's
 * CommonVideoEntity items.
 */
package com.taldazo.note18.network.response;

import com.taldazo.note18.db.entity.CommonVideoEntity;
import com.taldazo.note18.network.base.BaseResponse;

import java.util.List;

public class CategorySearchResultResponse extends BaseResponse{
    public AlbumResponse album;
    public static class AlbumResponse{
        public int count;
        public String next;
        public String previous;
        public List<CommonVideoEntity> results;
    }
}
