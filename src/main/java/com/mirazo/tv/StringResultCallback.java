/*
 * Passes one text reply to a waiting thread: it stores the reply in the caller's one-element
 * array, then wakes every thread waiting on the caller's lock.
 */
package com.mirazo.tv;

class StringResultCallback implements TextCallback {

    final XiaomiTvConnection owner;
    final String[] result;
    final Object lock;

    StringResultCallback(XiaomiTvConnection owner, String[] result, Object lock) {
        this.owner = owner;
        this.result = result;
        this.lock = lock;
    }

    @Override
    public void onText(String s) {
        result[0] = s;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
