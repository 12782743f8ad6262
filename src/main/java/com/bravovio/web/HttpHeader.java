/*
 * Headers form a singly linked list; a null next ends it.
 */
package com.bravovio.web;

/**
 * One request header; next links the following one.
 */
public class HttpHeader {
	public String name;
	public String value;
	public HttpHeader next;
}
