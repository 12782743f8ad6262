/*
 * With no JSONField names, fastjson matches JSON keys to the field names as written, e.g.
 * versionInfo and downloadUrl.
 */
package com.mirazo.model;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * remote_control_configuration.json: the newest app version and the TV app download.
 */
@JSONType
public class RemoteControlConfigurationResult {
	public VersionInfo versionInfo;
	public TvboxDownload tvboxDownload;

	@JSONType
	public static class VersionInfo {
		/**
		 * Every value is a string, so the reader must parse versionCode, forceUpdate and fileSize.
		 */
		public String versionCode;
		public String versionName;
		public String description;
		public String forceUpdate;
		public String fileSize;
		public String checksum;
		public String downloadUrl;
	}

	@JSONType
	public static class TvboxDownload {
		public String version;
		public String fileSize;
		public String checksum;
		public String downloadUrl;
	}
}
