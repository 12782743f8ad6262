/*
 * Makes a link in text open a person's detail rather than the span's own URL: a click builds a
 * people detail URI from the person's id and passes it to the activity's requestVideoInfo.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.ActivityNotFoundException;
import android.text.style.URLSpan;
import android.view.View;

import com.mirazo.tvremotecontrol.BaseVideoActivity;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;

final class PeopleLinkSpan extends URLSpan {
	final VideoInfo.Person person;
	final BaseVideoActivity router;

	PeopleLinkSpan(final String url, final VideoInfo.Person person, final BaseVideoActivity router) {
		super(url);
		this.person = person;
		this.router = router;
	}
	
	@Override
	public void onClick(final View view) {
		try {
			final String uri = "truecolor-kankan://people/" + this.person.id + "/detail";
			this.router.requestVideoInfo(uri);
		}
		catch (ActivityNotFoundException e) {
		}
	}
}
