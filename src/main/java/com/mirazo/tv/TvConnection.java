/*
 * Marker interface with no methods, implemented by XiaomiTvConnection.
 */
package com.mirazo.tv;

public interface TvConnection {
}
