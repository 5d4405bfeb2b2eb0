/*
 * Plain holder for an id, a version string and an integer apiType.
 */
package com.taldazo.note18.network.response;

public class ApiInfoResponse {

    public long id;
    public String version;
    public int apiType;
}
