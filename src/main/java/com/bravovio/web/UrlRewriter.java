/*
 * Rewrites URLs with per-key regex replacement pairs and keeps an ordered list of rule keys, most
 * recently successful first, persisted in PreferenceStore as one comma-separated string. The list
 * is loaded lazily whenever it is found empty, and both the reader and the promoter lock on it.
 */
package com.bravovio.web;

import android.text.TextUtils;

import com.bravovio.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

public class UrlRewriter {

	private static final HashMap<String, String[]> rewriteRules;
	private static final ArrayList<String> priorities;
	
	static
	{
		/**
		 * Key:	rule key
		 * Value:	pattern src, pattern tar (pairs)
		 */
		rewriteRules = new HashMap<String, String[]>();
		priorities = new ArrayList<String>();
	}
	
	public static String rewriteUrl(String ruleKey, String url) {
		String[] patterns = rewriteRules.get(ruleKey);
		if(patterns != null) {
			String rewritten;
			// Pairs are tried in order and the first one that changes the URL ends the loop. An
			// invalid pattern is skipped and a trailing unpaired element is ignored, so five
			// elements give two pairs.
			int pairCount = patterns.length / 2;
			int i;
			rewritten = url;
			for(int pair = 0; pair < pairCount; pair++) {
				i = pair * 2;
				try {
					rewritten = rewritten.replaceAll(patterns[i], patterns[pair * 2 + 1]);
					if(!url.equals(rewritten)) {
						break;
					}
				} catch (PatternSyntaxException e) {
				}
			}
			url = rewritten;
		}
		return url;
	}
	
	public static void promotePriority(String key) {
		if(!TextUtils.isEmpty(key)) {
			synchronized (priorities) {
				// Loading first keeps a promotion from overwriting the saved order with a one-item
				// list.
				if(priorities.isEmpty()) {
					loadPriorities();
				}
				int index = 0;
				int size = priorities.size();
				for(; index < size; index++) {
					if(key.equals(priorities.get(index))) {
						break;
					}
				}
				// Nothing is saved when the key is already first; otherwise it is moved to the
				// front, or inserted there if absent.
				if(index != 0 || size == 0) {//update
					if(index < size) {
						priorities.remove(index);
					}
					priorities.add(0, key);
					savePriorities();
				}
			}
		}
	}
	
	public static String[] getPriorities() {
		synchronized (priorities) {
			if(priorities.isEmpty()) {
				loadPriorities();
			}
			int size = priorities.size();
			// Returns a copy, so callers iterate without holding the lock; null when no keys
			// exist.
			return size <= 0 ? null : priorities.toArray(new String[size]);
		}
	}
	
	private static void loadPriorities() {
		String prior = PreferenceStore.getString("pref_rule_prior", null);
		if(!TextUtils.isEmpty(prior)) {
			String[] values = prior.split(",");
			Collections.addAll(priorities, values);
		}
	}
	
	private static void savePriorities() {
		int end = priorities.size();
		if(end > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(priorities.get(0));
			for(int i = 1; i < end; i++) {
				sb.append(",").append(priorities.get(i));
			}
			PreferenceStore.putString("pref_rule_prior", sb.toString());
		}
	}
}
