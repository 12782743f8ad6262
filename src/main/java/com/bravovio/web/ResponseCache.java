/*
 * Keeps two caches. In memory, a map from a caller-chosen cache key to a CacheEntry either holds
 * the latest response or, for classes with a list field, accumulates pages along with a page count
 * and a hasMore flag; this map lasts only as long as the process. On disk, raw JSON is stored in
 * PreferenceStore under the class's canonical name, with its save time in seconds under the same
 * name plus "_time". Only classes annotated CacheExpirySpec are stored, and isStale compares the
 * save time with the annotation's expiry.
 */
package com.bravovio.web;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONType;
import com.bravovio.json.CustomJsonCodec;
import com.bravovio.json.annotation.CustomSerialized;
import com.bravovio.util.PreferenceStore;
import com.bravovio.web.CacheAnnotations.CacheExpirySpec;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * You call HttpTaskRunner to fetch HTTP response, it returns the Java object if it parses
 * successfully, then you can save the first response to disk for next application loading.
 * In app loading stage, you call ResponseCache.loadFromPrefs() to read response from disk
 * and use it for quick content displaying before HTTP request result comes. You can summation
 * the response which you want to merge in function mergeCache(cacheClass, cacheKey, responseObj)
 * locally, then use getCached() to get combined response from cache. Don't forget to save response
 * to disk again to keep fresh info.
 */
class ResponseCache {
	private static final HashMap<String, CacheEntry> entries;
	
	static {
		entries = new HashMap<String, CacheEntry>();
	}
	
	public static Object mergeCache(Class clazz, String cacheKey, Object response) {
		if(clazz == null || cacheKey == null || response == null
				|| !(clazz.isAnnotationPresent(CacheCountSpec.class)
						|| clazz.isAnnotationPresent(CacheSingleSpec.class))) {
			return response;
		}
		
		CacheEntry cacheEntry;
		ArrayList<Object> merged;
		Field listField = null;
		Field countField = null;
		int limit = -1;
		Object val;
		
		// Only public fields are scanned, and a field annotated with both markers is taken as the
		// list field. A CacheCountSpec class without a list field is cached like a single object.
		if(clazz.isAnnotationPresent(CacheCountSpec.class)) {
			limit = ((CacheCountSpec)clazz.getAnnotation(CacheCountSpec.class)).pageSize();
			Field[] fields = clazz.getFields();
			if(fields != null) {
				for(Field f : fields) {
					if(f.isAnnotationPresent(ListFieldSpec.class)) {
						listField = f;
					} else if(f.isAnnotationPresent(CountFieldSpec.class)) {
						countField = f;
					}
					if(listField != null && countField != null) {
						break;
					}
				}
			}
		}
		
		cacheEntry = entries.get(cacheKey);
		// Single-object mode keeps only the most recent response under the key.
		if(listField == null) {//single object
			if(cacheEntry == null) {
				cacheEntry = new CacheEntry(response);
				entries.put(cacheKey, cacheEntry);
			} else {
				cacheEntry.setData(response);
			}
		} else {//paged list
			if(cacheEntry == null) {
				cacheEntry = new CacheEntry(new ArrayList<Object>(), 0);
				entries.put(cacheKey, cacheEntry);
			} else if(cacheEntry.count < 0) {
				cacheEntry.count = 0;
			}
			if(cacheEntry.data == null) {
				cacheEntry.data = new ArrayList<Object>();
			}
			merged = (ArrayList<Object>)cacheEntry.data;
			val = null;
			try {
				listField.setAccessible(true);
				val = listField.get(response);
				if(val == null) {
					cacheEntry.hasMore = false;
				} else {
					// Elements are appended in order, and a page shorter than pageSize ends the
					// list: pageSize 20 with 12 items sets hasMore to false. A null or empty page
					// always sets it to false.
					if(val.getClass().getComponentType() != null) {//array
						int length = Array.getLength(val);
						if(length > 0) {
							for(int i = 0; i < length; i++) {
								merged.add(Array.get(val, i));
							}
							if(limit > 0 && length < limit) {//reaches end
								cacheEntry.hasMore = false;
							}
						} else {
							cacheEntry.hasMore = false;
						}
					} else if(val instanceof Collection<?>) {
						Collection<?> collection = (Collection<?>)val;
						if(!collection.isEmpty()) {
							merged.addAll(collection);
							if(limit > 0 && collection.size() < limit) {//reaches end
								cacheEntry.hasMore = false;
							}
						} else {
							cacheEntry.hasMore = false;
						}
					} else {//single
						merged.add(val);
					}
				}
				listField.setAccessible(false);
				// When present, the total count overrides the page-size guess, e.g. total 50 with
				// 40 merged items gives hasMore true.
				if(countField != null) {
					countField.setAccessible(true);
					val = countField.getInt(response);
					cacheEntry.hasMore = ((Integer)val) > merged.size();
					countField.setAccessible(false);
				}
			} catch (IllegalAccessException e) {
			}
			// The page is counted even if reflection failed.
			cacheEntry.count += 1;
		}
		return cacheEntry.data;
	}
	
	public static void saveToPrefs(Class clazz, String responseJson) {
		if(clazz == null || responseJson == null) {
			return;
		}
		// Classes without CacheExpirySpec are not persisted; the save time is whole seconds since
		// the epoch, stored as an int.
		if(clazz.isAnnotationPresent(CacheExpirySpec.class)) {
			PreferenceStore.putString("local_cache_preferences",
					clazz.getCanonicalName(), responseJson);
			int currentTime = (int)(System.currentTimeMillis() / 1000l);
			PreferenceStore.putInt("local_cache_preferences",
					clazz.getCanonicalName() + "_time", currentTime);
		}
	}
	
	/**
	 * Stale when the class is null, not expirable, or never saved, or when now is past save time
	 * plus expiry. For example, saved at 1000 with 600 s expiry, it is stale from 1601.
	 */
	public static boolean isStale(Class clazz) {
		int last;
		if(clazz == null) {
			return true;
		}
		if(clazz.isAnnotationPresent(CacheExpirySpec.class)) {
			last = PreferenceStore.getInt("local_cache_preferences",
					clazz.getCanonicalName() + "_time", -1);
			if(last >= 0) {
				int currentTime = (int)(System.currentTimeMillis() / 1000l);
				last += ((CacheExpirySpec)clazz
						.getAnnotation(CacheExpirySpec.class)).expiry();
				return currentTime>last;
			}
		}
		return true;
	}
	
	public static Object loadFromPrefs(Class clazz) {
		if(clazz == null) {
			return null;
		}
		String body = null;
		Object response = null;
		if(clazz.isAnnotationPresent(CacheExpirySpec.class)) {
			body = PreferenceStore.getString("local_cache_preferences",
					clazz.getCanonicalName(), null);
			if(!TextUtils.isEmpty(body)) {
				// JsonArrayCacheSpec is checked first and yields a List of clazz elements rather
				// than one clazz instance. A class with none of the three annotations, or an empty
				// stored string, gives null. The stored data is returned whether or not isStale
				// reports it expired.
				if(clazz.isAnnotationPresent(JsonArrayCacheSpec.class)){
					response = JSON.parseArray(body, clazz);
				} else if(clazz.isAnnotationPresent(JSONType.class)) {
					response = JSON.parseObject(body, clazz);
				} else if(clazz.isAnnotationPresent(CustomSerialized.class)) {
					response = CustomJsonCodec.parse(body, clazz);
				}
			}
		}
		return response;
	}
	
	public static void invalidate(Class resultType, String cacheKey) {
		if(resultType == null || cacheKey == null) {
			return;
		}
		// Only cacheKey selects the entry; resultType is just null-checked, and the entry stays in
		// the map after reset.
		CacheEntry entry = entries.get(cacheKey);
		if(entry != null) {
			entry.reset();
		}
	}
	
	public static Object getCached(Class resultType, String cacheKey) {
		if(resultType == null || cacheKey == null) {
			return null;
		}
		CacheEntry cacheEntry;
		// The annotation's type() is passed to getResult for either spec; any other class has no
		// in-memory result.
		if(resultType.isAnnotationPresent(CacheCountSpec.class)) {
			cacheEntry = entries.get(cacheKey);
			return cacheEntry == null ? null : cacheEntry.getResult(((CacheCountSpec)resultType
					.getAnnotation(CacheCountSpec.class)).type());
		} else if(resultType.isAnnotationPresent(CacheSingleSpec.class)) {
			cacheEntry = entries.get(cacheKey);
			return cacheEntry == null ? null : cacheEntry.getResult(((CacheSingleSpec)resultType
					.getAnnotation(CacheSingleSpec.class)).type());
		} else {
			return null;
		}
	}
	
	public static String getCacheName(Class resultType) {
		return resultType == null ? null : (resultType
				.isAnnotationPresent(CacheCountSpec.class) ? ((CacheCountSpec)
						resultType.getAnnotation(CacheCountSpec.class)).name() : null);
	}
	
	public static int getCachedCount(Class clazz, String cacheKey) {
		if(clazz == null || cacheKey == null) {
			return -1;
		}
		CacheEntry entry;
		if(clazz.isAnnotationPresent(CacheCountSpec.class)) {
			entry = entries.get(cacheKey);
			// The number of pages merged into the entry as counted by mergeCache; -1 means no
			// entry or no CacheCountSpec.
			return entry == null ? -1 : entry.count;
		} else {
			return -1;
		}
	}
	
	public static boolean isCachedComplete(Class clazz, String cacheKey) {
		if(clazz == null || cacheKey == null) {
			return false;
		}
		CacheEntry entry;
		if(clazz.isAnnotationPresent(CacheCountSpec.class)) {
			entry = entries.get(cacheKey);
			// An unknown key or a class without CacheCountSpec reports incomplete.
			return entry == null ? false : !entry.hasMore;
		} else {
			return false;
		}
	}
}
