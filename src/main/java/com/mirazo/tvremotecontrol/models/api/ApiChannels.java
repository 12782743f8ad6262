/*
 * fastjson model of a channel list response: a status string and a "data" array of channels, with
 * JSON "type" mapped to channelId; it is marked with a cache expiry of 60 * 60 = 3600.
 */
package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.bravovio.web.CacheAnnotations.CacheExpirySpec;

@JSONType
@CacheExpirySpec(expiry = 60 * 60)
public class ApiChannels {
	@JSONType
	public static class Channel {
		@JSONField(name = "type")
		public String channelId;

		@JSONField(name = "name")
		public String name;

		public Channel() {

		}

		public Channel(String type, String name) {
			this.channelId = type;
			this.name = name;
		}

	}

	@JSONField(name = "status")
	public String status;

	@JSONField(name = "data")
	public Channel[] channels;
}
