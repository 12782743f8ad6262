/*
 * Holder filled by HttpRequest.addMultiPart, which leaves value null for file parts.
 */
package com.bravovio.web;

import java.io.File;

/**
 * One multipart form field: a text value, or a file when file is set.
 */
public class FormPart {
	public String name;
	public String value;
	public String contentType;
	public File file;
}
