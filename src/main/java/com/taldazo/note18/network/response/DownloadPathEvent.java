/*
 * Final class with no fields or methods; any meaning comes from its type alone.
 */
package com.taldazo.note18.network.response;

public final class DownloadPathEvent {
}
