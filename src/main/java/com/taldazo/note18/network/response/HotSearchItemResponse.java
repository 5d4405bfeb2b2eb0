/*
 * Plain holder for one entry: id, name, subtitle and mark.
 */
package com.taldazo.note18.network.response;

public class HotSearchItemResponse {

    public int id;

    public String name;
    public String subtitle;
    public String mark;

}
