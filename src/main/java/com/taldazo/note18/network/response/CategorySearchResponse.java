/*
 * Three lists of CategorySearchTagResponse (tags, years and data) alongside the inherited status
 * fields.
 */
package com.taldazo.note18.network.response;

import com.taldazo.note18.network.base.BaseResponse;

import java.util.ArrayList;

public class CategorySearchResponse extends BaseResponse {
    public ArrayList<CategorySearchTagResponse> tags;
    public ArrayList<CategorySearchTagResponse> years;
    
    public ArrayList<CategorySearchTagResponse> data;
    
}
