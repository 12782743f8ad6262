/*
 * One cached value: paged lists are kept as an ArrayList with a page count and turned back into a
 * typed array by getResult.
 */
package com.bravovio.web;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * One in-memory ResponseCache entry: a single object, or a merged list with its page count.
 */
class CacheEntry {
	Object data;
	int count;
	boolean hasMore = true;

	CacheEntry(Object data) {
		this.data = data;
	}

	CacheEntry(ArrayList<Object> list, int count) {
		this.data = list;
		this.count = count;
	}

	void setData(Object data) {
		this.data = data;
	}

	void reset() {
		data = null;
		// After reset the count is -1, not 0, and hasMore goes back to true.
		count = -1;
		hasMore = true;
	}

	/**
	 * A merged list comes back as an array of type; a single object as it is.
	 */
	Object getResult(Class type) {
		if (!(data instanceof ArrayList)) {
			return data;
		}
		ArrayList<?> list = (ArrayList<?>) data;
		// Builds, for example, a Foo[] for Foo.class, so callers can cast the result; an element
		// of another type makes Array.set throw IllegalArgumentException.
		Object array = Array.newInstance(type, list.size());
		for (int i = 0; i < list.size(); i++) {
			Array.set(array, i, list.get(i));
		}
		return array;
	}
}
