/*
 * Launches a package through monkey on its own thread. It counts the launch as a success only if
 * the output contains "Events injected", then posts 101 so AdbHandler calls the callback on the
 * main thread.
 */
package com.mirazo.tv;

class AdbLaunchTask implements Runnable {

    final AdbClient owner;
    final String packageName;
    final BooleanCallback callback;

    AdbLaunchTask(AdbClient owner, String packageName, BooleanCallback callback) {
        this.owner = owner;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = owner.launchApp(packageName);
        boolean success = false;
        if (result != null && result.contains("Events injected")) {
            success = true;
        }
        owner.handler.sendMessage(owner.handler.obtainMessage(
                101, success ? 1 : 0, 0, callback));
    }
}
