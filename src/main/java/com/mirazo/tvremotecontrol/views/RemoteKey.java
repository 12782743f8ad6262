package com.mirazo.tvremotecontrol.views;

/**
 * Keys of the remote: the four directions plus OK.
 */
public enum RemoteKey
{
  UP, 
  RIGHT, 
  DOWN, 
  LEFT, 
  OK;
}
