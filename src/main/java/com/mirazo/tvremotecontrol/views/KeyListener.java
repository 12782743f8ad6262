package com.mirazo.tvremotecontrol.views;

/**
 * Receives press, long-press and release callbacks for a RemoteKey.
 */
public abstract interface KeyListener {
  public abstract void onKeyLongPressed(RemoteKey key);

  public abstract void onKeyPressed(RemoteKey key);

  public abstract void onKeyReleased(RemoteKey key);
}
