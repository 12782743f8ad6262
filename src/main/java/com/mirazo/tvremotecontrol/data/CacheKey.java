/*
 * Keys one cached list, either by filter values (type, order, tag, year, area) or by a category id
 * alone. A category of zero or more makes equals compare only the category. hashCode reuses a
 * string built once in the constructor from all six fields.
 */
package com.mirazo.tvremotecontrol.data;

public class CacheKey {
	String type = null;
	int order = -1;
	int tag = -1;
	String year = null;
	String area = null;
	int category = -1;
	
	String hashKey = null;
	
	public CacheKey(String type, int order, int tag, String year, String area) {
		this.type = type;
		this.order = order;
		this.tag = tag;
		this.year = year;
		this.area = area;
		category = -1;
		// For ("tv", 1, 2, null, null) this gives "tv12nullnull-1": nulls become "null" and the
		// fields are joined with no separator.
		hashKey = String.format("%s%d%d%s%s%d", type, order, tag, year, area, category);
	}
	
	public CacheKey(int category) {
		this.category = category;
		hashKey = String.format("%s%d%d%s%s%d", type, order, tag, year, area, category);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof CacheKey) {
			CacheKey other = (CacheKey) o;
			if (category >= 0) {
				result = category == other.category;
			} else {
				result = (type == null && other.type == null || type != null
						&& type.equals(other.type)) && order == other.order
						&& tag == other.tag && (year == null && other.year == null
								|| year != null && year.equals(other.year))
						&& (area == null && other.area == null || area != null
								&& area.equals(other.area));
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return hashKey.hashCode();
	}
}
