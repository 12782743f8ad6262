/*
 * Runs HTTP requests either synchronously, returning a parsed object or a raw stream, or through
 * the "web_task" worker queue, with results delivered later by ResultHandler. Queued tasks are
 * keyed by request URI, so resubmitting a URI that is already in flight only adds a callback to
 * the running task. After delivery, ResultHandler passes the task to recycleTask, which drops the
 * key and pools the task. Both connect paths either try the given URL, optionally upgraded to
 * https first, or walk the UrlRewriter priority list and promote the rule key that succeeds.
 */
package com.bravovio.web;

import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONType;
import com.bravovio.json.CustomJsonCodec;
import com.bravovio.json.annotation.CustomSerialized;
import com.bravovio.worker.WorkerScheduler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

public class HttpTaskRunner {
	static {
		WorkerScheduler.registerQueue("web_task", -1);
	}
	
	/**
	 * Cleared HttpTask objects waiting for reuse; dispatchTask takes from the head and recycleTask
	 * appends to the tail.
	 */
	private static final LinkedList<HttpTask> taskPool;
	/**
	 * Tasks in flight by URI key, so duplicate submissions share one network call; entries leave
	 * only through recycleTask.
	 */
	private static final HashMap<String, HttpTask> runningTasks;
	/**
	 * One null entry, so with no stored priorities the loop still makes one attempt under a null
	 * rule key, which is never promoted.
	 */
	private static final String[] defaultHosts = new String[]{null};
	static Handler resultHandler;
	
	static {
		taskPool = new LinkedList<HttpTask>();
		runningTasks = new HashMap<String, HttpTask>();
		resultHandler = new ResultHandler();
	}
	
	public static InputStream openStream(HttpRequest request) {
		return openStreamWithFallback(request);
	}
	
	/**
	 * With a null clazz the body string itself is returned; otherwise the body goes to
	 * ResponseCache first and is then parsed with fastjson for JSONType classes or CustomJsonCodec
	 * for CustomSerialized ones, giving null for any other class, a failed request or any
	 * exception.
	 */
	public static Object fetchObject(HttpRequest request, Class clazz) {
		HttpResponse response = null;
		Object object = null;
		String body = null;
		try {
			response = connectWithFallback(request);
			if (response != null) {
				body = response.body;
				object = body;
			}
			if(clazz != null && object != null) {
				//save to cache
				ResponseCache.saveToPrefs(clazz, body);
				object = null;
				if (clazz.isAnnotationPresent(JSONType.class)) {
					object = JSON.parseObject(body, clazz);
				} else if(clazz.isAnnotationPresent(CustomSerialized.class)) {
					object = CustomJsonCodec.parse(body, clazz);
				}
			}
		} catch (Exception e) {
			object = null;
		}
		return object;
	}

	public static Object loadCachedObject(Class clazz) {
		Object object = null;
		// Any exception from reading or parsing the stored JSON is swallowed and gives null.
		try {
			object = ResponseCache.loadFromPrefs(clazz);
		} catch (Exception e) {
		}
		return object;
	}

	public static void submitTask(HttpRequest request, Class resultType, HttpCallback callback, int flag, Bundle cookie) {
		dispatchTask(request, resultType, callback, flag, cookie);
	}

	private static void dispatchTask(HttpRequest request, Class resultType, HttpCallback callback, int flag, Bundle cookie) {
		String key = null;
		HttpTask task = null;
		if(request != null) {
			key = request.getUriKey();
		}
		// A request without a URI key is never coalesced or tracked, so each such submission gets
		// its own task.
		if(key != null) {
			task = runningTasks.get(key);
		}
		if(task != null) {
			//same request is running, only add the callback
			task.addCallback(callback);
		} else {
			task = taskPool.poll();
			if(task != null) {
				task.setup(request, resultType, callback, flag, cookie);
			} else {
				task = new HttpTask(request, resultType, callback, flag, cookie);
			}
			if(key != null) {
				runningTasks.put(key, task);
			}
			WorkerScheduler.submit("web_task", task);
		}
	}
	
	/**
	 * Removing the key means a later submission of the same URI starts a new network call instead
	 * of attaching to this finished task.
	 */
	static void recycleTask(HttpTask task) {
		if(task != null) {
			runningTasks.remove(task.uriKey);
			task.clear();
			taskPool.addLast(task);
		}
	}
	
	/**
	 * Returns a response only when it succeeds, else null. request.url is changed along the way and
	 * is left at the last URL tried.
	 */
	static HttpResponse connectWithFallback(HttpRequest request) {
		HttpResponse response = null;
		String originUrl;
		
		if(request == null) {
			return null;
		} else {
			originUrl = request.url;
		}
		
		if(!request.rewriteEnabled) {
			if(originUrl.startsWith("http:") && request.tryHttps) {
				request.url = "https" + originUrl.substring(4);
				response = HttpConnectUtils.connect(request);
				if(response != null && response.isSuccess()) {
					return response;
				}
			}
			request.url = originUrl;
			response = HttpConnectUtils.connect(request);
			return response == null || !response.isSuccess() ? null : response;
		} else {
			// try the rewrite rules by priority, promoting the one that succeeds
			String[] hosts = UrlRewriter.getPriorities();
			String last;
			if(hosts == null) {
				hosts = defaultHosts;
			}
			String oldHead = hosts[0];
			int hostIndex = 0;
			int hostCount = hosts.length;
			last = null;
			String hostKey = null;
			String rewrittenUrl;
			while (hostIndex < hostCount) {
				hostKey = hosts[hostIndex];
				rewrittenUrl = UrlRewriter.rewriteUrl(hostKey, originUrl);
				// Only the first rewritten URL is remembered, so a later key is skipped when its
				// rewrite equals that first one; e.g. keys A, B, C giving u1, u2, u1 try only A
				// and B.
				if(last == null) {
					last = rewrittenUrl;
				} else {
					if(last.equals(rewrittenUrl)) {
						hostIndex++;
						continue;
					}
				}
				if(rewrittenUrl.startsWith("http:") && request.tryHttps) {
					request.url = "https" + rewrittenUrl.substring(4);
					response = HttpConnectUtils.connect(request);
					if(response != null && response.isSuccess()) {
						// Promotes only a non-null key that was not already at the head, so the
						// stored order is not rewritten needlessly.
						if(hostKey != null &&
								!hostKey.equals(oldHead)) {
							UrlRewriter.promotePriority(hostKey);
						}
						break;
					}
				}
				request.url = rewrittenUrl;
				response = HttpConnectUtils.connect(request);
				if(response != null && response.isSuccess()) {
					if (hostKey != null &&
							!hostKey.equals(oldHead)) {
						UrlRewriter.promotePriority(hostKey);
					}
					break;
				}
				hostIndex++;
			}
			// The loop may end on a failed attempt, so the last response is checked again.
			return response == null || !response.isSuccess() ? null : response;
		}
	}
	
	/**
	 * Same fallback order as connectWithFallback, but any non-null stream counts as success, and
	 * request.url is likewise left at the last URL tried.
	 */
	private static InputStream openStreamWithFallback(HttpRequest request) {
		InputStream is = null;
		String originUrl;
		
		if(request == null) {
			return null;
		} else {
			originUrl = request.url;
		}
		
		if(!request.rewriteEnabled) {
			if(originUrl.startsWith("http:") && request.tryHttps) {
				request.url = "https" + originUrl.substring(4);
				is = HttpConnectUtils.getConnectStream(request);
				if(is != null) {
					return is;
				}
			}
			request.url = originUrl;
			is = HttpConnectUtils.getConnectStream(request);
			return is;
		} else {
			// try the rewrite rules by priority, promoting the one that succeeds
			String[] hosts = UrlRewriter.getPriorities();
			String last;
			if(hosts == null) {
				hosts = defaultHosts;
			}
			String oldHead = hosts[0];
			int hostIndex = 0;
			int hostCount = hosts.length;
			last = null;
			String hostKey = null;
			String rewrittenUrl;
			while (hostIndex < hostCount) {
				hostKey = hosts[hostIndex];
				rewrittenUrl = UrlRewriter.rewriteUrl(hostKey, originUrl);
				if(last == null) {
					last = rewrittenUrl;
				} else {
					if(last.equals(rewrittenUrl)) {
						hostIndex++;
						continue;
					}
				}
				if(rewrittenUrl.startsWith("http:") && request.tryHttps) {
					request.url = "https" + rewrittenUrl.substring(4);
					is = HttpConnectUtils.getConnectStream(request);
					if(is != null) {
						if(hostKey != null &&
								!hostKey.equals(oldHead)) {
							UrlRewriter.promotePriority(hostKey);
						}
						break;
					}
				}
				request.url = rewrittenUrl;
				is = HttpConnectUtils.getConnectStream(request);
				if(is != null) {
					if (hostKey != null &&
							!hostKey.equals(oldHead)) {
						UrlRewriter.promotePriority(hostKey);
					}
					break;
				}
				hostIndex++;
			}
			return is;
		}
	}
}
