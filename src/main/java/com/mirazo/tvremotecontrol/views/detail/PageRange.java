/*
 * Inclusive episode bounds of one page; the start exceeds the end when counting down.
 */
package com.mirazo.tvremotecontrol.views.detail;

public class PageRange {
	public int startIndex = 0;
	public int endIndex = 0;
	
	public PageRange(DetailDescendView view, int start, int end) {
		owner = view;
		startIndex = start;
		endIndex = end;
	}
	
	final DetailDescendView owner;
}
