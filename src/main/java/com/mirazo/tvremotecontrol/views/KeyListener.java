package com.mirazo.tvremotecontrol.views;

/**
 * Receives key down, key up and cancel callbacks for a RemoteKey.
 */
public abstract interface KeyListener {
  public abstract void onKeyUp(RemoteKey key);

  public abstract void onKeyCancel(RemoteKey key);

  public abstract void onKeyDown(RemoteKey key);
}
