/*
 * Body sent with most POST calls in Api: two public strings, body and ticket.
 */
package com.taldazo.note18.network.common;

public class CommonRequest {
    public String body;
    public String ticket;
}
