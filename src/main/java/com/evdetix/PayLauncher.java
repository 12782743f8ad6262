/*
 * Creates a web pay task and hands it to the listener; both channel branches build the same kind
 * of task, and a null listener receives nothing.
 */
package com.evdetix;

public class PayLauncher {
    private static String channel;

    public static void launch(PayTaskListener listener) {
        channel = "web";
        dispatch(listener, channel);
    }

    private static void dispatch(PayTaskListener listener, String channel) {
        if ("web".equals(channel)) {
            if (listener != null) {
                listener.onTaskReady(new WebPayTask());
            }
        } else if (listener != null) {
            listener.onTaskReady(new WebPayTask());
        }
    }
}
