/*
 * Carries one outgoing call: id, method name, arguments and the callback for its reply.
 */
package com.mirazo.tv;

class Request {

    String id;
    String method;
    Object[] args;
    ResponseCallback callback;
}
