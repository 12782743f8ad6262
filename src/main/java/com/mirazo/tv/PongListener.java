/*
 * Receives the port and name carried by a UDP discovery reply.
 */
package com.mirazo.tv;

public interface PongListener {
    void onPong(int port, String name);
}
