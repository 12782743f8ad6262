/*
 * Receives the pay task that PayLauncher creates, once it is ready.
 */
package com.evdetix;

public abstract interface PayTaskListener
{
  public abstract void onTaskReady(PayTask task);
}
