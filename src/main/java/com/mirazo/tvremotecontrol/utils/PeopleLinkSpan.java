package com.mirazo.tvremotecontrol.utils;

import android.content.ActivityNotFoundException;
import android.text.style.URLSpan;
import android.view.View;

import com.mirazo.tvremotecontrol.BaseVideoActivity;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;

final class PeopleLinkSpan extends URLSpan {
	final VideoInfo.Person person;
	final BaseVideoActivity router;

	PeopleLinkSpan(final String s, final VideoInfo.Person person, final BaseVideoActivity baseVideoActivity) {
		super(s);
		this.person = person;
		this.router = baseVideoActivity;
	}
	
	@Override
	public void onClick(final View view) {
		try {
			final String format = "truecolor-kankan://people/" + this.person.id + "/detail";
			this.router.requestVideoInfo(format);
		}
		catch (ActivityNotFoundException e) {
		}
	}
}
