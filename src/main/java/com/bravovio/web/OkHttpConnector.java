/*
 * Turns an HttpRequest into an OkHttp request and runs it synchronously in one of three ways:
 * execute buffers the whole response, download writes the body to a file and resumes a partial
 * file with a Range header, and openStream hands back the body stream. All three share
 * buildRequest, which picks headers and body, and createClient, which uses one shared client (3 s
 * connect, 5 s read and write) or a copy with the request's own timeout.
 */
package com.bravovio.web;

import android.text.TextUtils;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class OkHttpConnector implements HttpConnector {

	private static OkHttpConnector instance;
	private final static MediaType octetStreamType;
	private final static MediaType textType;
	private final static MediaType formType;
	private final OkHttpClient client;
	
	static {
		octetStreamType = MediaType.parse("application/octet-stream");
		textType = MediaType.parse("text/plain");
		formType = MediaType.parse("application/x-www-form-urlencoded");
	}
	
	private OkHttpConnector() {
		client = new OkHttpClient();
		client.setConnectTimeout(3L, TimeUnit.SECONDS);
		client.setWriteTimeout(5L, TimeUnit.SECONDS);
		client.setReadTimeout(5L, TimeUnit.SECONDS);
	}
	
	public static OkHttpConnector getInstance() {
		if(instance == null) {
			instance = new OkHttpConnector();
		}
		return instance;
	}

	private Request buildRequest(HttpRequest task, long fileOffset) {
		// FORCE_NETWORK makes every call go to the server rather than to an OkHttp response cache.
		Request.Builder builder = new Request.Builder().url(task.getUriStr()).cacheControl(CacheControl.FORCE_NETWORK);
		// With no headers given, a keep-alive Connection and a fixed User-Agent are sent;
		// otherwise the first header replaces any value of that name and later ones are added, so
		// repeated names are kept.
		if(task.headers == null) {
			builder.header("Connection", "keep-alive");
			builder.addHeader("User-Agent", "stagefright/1.2 (Linux;Android 4.4.2)");
		} else {
			HttpHeader header = task.headers;
			builder.header(header.name, header.value);
			header = header.next;
			while(header != null) {
				builder.addHeader(header.name, header.value);
				header = header.next;
			}
		}
		// Asks for the rest of the resource, e.g. an offset of 1024 sends "bytes=1024-".
		if(fileOffset > 0) {
			builder.addHeader("Range", "bytes=" + fileOffset + "-");
		}

		String queryStr = task.getQuery();
		// Body choice goes in order: form parts, then raw bytes, then text, then for a POST the
		// query as a form-encoded body; otherwise no body is set and OkHttp's default GET is used.
		if(task.formParts != null) {
			MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
			
			MediaType type;
			for(FormPart part : task.formParts) {
				if(part != null) {
					if(part.file == null) {
						// The part's own content type is used when it parses; MediaType.parse
						// gives null for an unparseable value, which falls back to text/plain.
						type = textType;
						if(!TextUtils.isEmpty(part.contentType)) {
							type = MediaType.parse(part.contentType);
						}
						if(type == null) {
							type = textType;
						}
						// An unnamed part is added without a form-data name; a named file part
						// also carries the file's name.
						if(TextUtils.isEmpty(part.name)) {
							multipartBuilder.addPart(RequestBody.create(type, part.value));
						} else {
							multipartBuilder.addFormDataPart(part.name, null, RequestBody.create(type, part.value));
						}
					} else  {
						type = octetStreamType;
						if(!TextUtils.isEmpty(part.contentType)) {
							type = MediaType.parse(part.contentType);
						}
						if(type == null) {
							type = octetStreamType;
						}
						if(TextUtils.isEmpty(part.name)) {
							multipartBuilder.addPart(RequestBody.create(type, part.file));
						} else {
							multipartBuilder.addFormDataPart(part.name, part.file.getName(),
									RequestBody.create(type, part.file));
						}
					}
				}
			}
			// The query is folded into the form as extra fields, e.g. "a=1&b=2" adds a=1 and b=2.
			if(!TextUtils.isEmpty(queryStr)) {
				String[] queryPairs = queryStr.split("&");
				String[] parts;
				for(String q : queryPairs) {
					parts = q.split("=", 2);
					multipartBuilder.addFormDataPart(parts[0], parts[1]);
				}
			}
			builder.post(multipartBuilder.build());
		}else if(task.bodyData != null) {
			RequestBody body;
			// A positive bodyLength sends only bodyLength bytes starting at bodyOffset; otherwise
			// the whole array is sent.
			if(task.bodyLength > 0) {
				body = RequestBody.create(octetStreamType,
						task.bodyData, task.bodyOffset, task.bodyLength);
			} else {
				body = RequestBody.create(octetStreamType,
						task.bodyData);
			}
			if(!TextUtils.isEmpty(queryStr)) {
				// With a query present, the bytes become one part of a multipart body of the
				// builder's default type, followed by the query fields.
				MultipartBuilder multipartBuilder = new MultipartBuilder();
				multipartBuilder.addPart(body);
				String[] queryPairs = queryStr.split("&");
				String[] parts;
				for(String q : queryPairs) {
					parts = q.split("=", 2);
					multipartBuilder.addFormDataPart(parts[0], parts[1]);
				}
				builder.post(multipartBuilder.build());
			}else {
				builder.post(body);
			}
		} else if(!TextUtils.isEmpty(task.bodyText)) {
			RequestBody body = RequestBody.create(textType, task.bodyText);
			if(!TextUtils.isEmpty(queryStr)) {
				MultipartBuilder multipartBuilder = new MultipartBuilder();
				multipartBuilder.addPart(body);
				String[] queryPairs = queryStr.split("&");
				String[] parts;
				for(String q : queryPairs) {
					parts = q.split("=", 2);
					multipartBuilder.addFormDataPart(parts[0], parts[1]);
				}
				builder.post(multipartBuilder.build());
			}else {
				builder.post(body);
			}
		} else if("POST".equalsIgnoreCase(task.method)) {
			// An empty string keeps a POST with no query still carrying a body.
			if (TextUtils.isEmpty(queryStr)) {
				queryStr = "";
			}
			builder.post(RequestBody.create(formType, queryStr));
		}
		return builder.build();
	}

	/**
	 * timeout is in seconds and applies to connect and read only; the clone leaves the shared
	 * client untouched, and its write timeout stays at 5 s.
	 */
	private OkHttpClient createClient(HttpRequest task) {
		OkHttpClient client = null;
		if(task.timeout > 0) {
			client = this.client.clone();
			client.setConnectTimeout(task.timeout, TimeUnit.SECONDS);
			client.setReadTimeout(task.timeout, TimeUnit.SECONDS);
		} else {
			client = this.client;
		}
		return client;
	}

	private Request buildDefaultRequest(HttpRequest task) {
		return buildRequest(task, 0);
	}

	@Override
	public HttpResponse execute(HttpRequest task) {
		HttpResponse result = null;
		if(task != null) {
			Request request = buildDefaultRequest(task);
			OkHttpClient client = createClient(task);
			try {
				Response response = client.newCall(request).execute();
				// A non-2xx response keeps only its status code; the body is not read.
				if(!response.isSuccessful()) {
					result = new HttpResponse(response.code(), null, null);
				} else {
					Headers headers = response.headers();
					String[] headerArray = null;
					if(headers.size() > 0) {
						// Headers are flattened to alternating names and values, e.g.
						// Content-Type, text/html, Server, x; with no headers the array stays
						// null.
						ArrayList<String> headerList = new ArrayList<String>();
						for(int i = 0; i < headers.size(); i++) {
							headerList.add(headers.name(i));
							headerList.add(headers.value(i));
						}
						if(headerList.size() > 0) {
							headerArray = new String[headerList.size()];
							headerList.toArray(headerArray);
						}
					}
					result = new HttpResponse(response.code(), response.body().string(), headerArray);
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	@Override
	public boolean download(HttpRequest task, File storage, File partFile) {
		boolean success = false;
		if(task != null && storage != null) {
			while (true) {
				// The size of the partial file is the resume offset; without a part file the
				// download always starts at 0 and writes straight to storage.
				long downloaded = partFile == null ? 0 :
						partFile.length();
				Request request = buildRequest(task, downloaded);
				OkHttpClient client = createClient(task);
				boolean retry = false;
				try {
					Response response = client.newCall(request).execute();
					if(response.isSuccessful()) {
						InputStream is = response.body().byteStream();
						byte[] buffer = new byte[65536];//64K
						int count;
						FileOutputStream fos;
						// Only a 206 answers the Range, so any other success starts the file over.
						if(partFile != null) {
							fos = new FileOutputStream(partFile, response.code() == 206);
						} else {
							fos = new FileOutputStream(storage);
						}

						while(true) {
							count = is.read(buffer);
							if(count > 0) {
								fos.write(buffer, 0, count);
							}
							if(count == -1) {
								break;
							}
						}
						fos.close();
						is.close();
						// A completed part file only counts as success once it is renamed to
						// storage.
						if(partFile == null || partFile.renameTo(storage)) {
							success = true;
						}
					} else {
						// A 416 means the saved offset is no longer valid: the part file is
						// deleted and the loop runs again, now with offset 0 and no Range header.
						// Every other outcome ends the loop.
						if(response.code() == 416/** The range is out-of-range */ && partFile != null) {
							partFile.delete();
							retry = true;
						}
					}
				} catch (IOException e) {
				}
				if(!retry) {
					break;
				}
			}
		}
		return success;
	}

	@Override
	public InputStream openStream(HttpRequest task) {
		InputStream result = null;
		if(task != null) {
			Request request = buildDefaultRequest(task);
			OkHttpClient client = createClient(task);
			try {
				Response response = client.newCall(request).execute();
				if(response.isSuccessful()) {
					// The caller owns the returned stream and must close it; a non-2xx status or
					// an I/O failure gives null.
					result = response.body().byteStream();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

}
