/*
 * fastjson fills status and the apps array from the TV's JSON, reading package_name and name for
 * each app.
 */
package com.mirazo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * The TV's answer to getApps, and to the app and playback commands, which carry only the status.
 */
@JSONType
public class QXGetAppsResult {
	@JSONType
	public static class QXGetAppsResultItem {
		@JSONField(name = "package_name")
		public String packageName;

		@JSONField(name = "name")
		public String name;

		/**
		 * Not sent by the TV; the phone builds it from the TV's address and the package name.
		 */
		public String iconUrl;
	}

	/**
	 * The tv callbacks count only "success" as success.
	 */
	@JSONField(name = "status")
	public String status;

	@JSONField(name = "apps")
	public QXGetAppsResultItem[] apps;
}
