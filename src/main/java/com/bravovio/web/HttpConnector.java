/*
 * Transport contract: run a request, download to a file through a partial file, or open a stream.
 */
package com.bravovio.web;

import java.io.File;
import java.io.InputStream;

public interface HttpConnector {
	HttpResponse execute(HttpRequest request);

	boolean download(HttpRequest request, File storage, File partFile);

	InputStream openStream(HttpRequest request);
}
