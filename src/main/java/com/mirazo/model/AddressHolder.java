/*
 * Boxes one InetAddress, itself serializable, so that a Bundle can hold it as one value.
 */
package com.mirazo.model;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * The TV's address, carried in a Bundle from a TV request to the screen that answers it.
 */
public class AddressHolder implements Serializable {
	public InetAddress address;
}
