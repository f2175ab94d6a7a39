/*
 * Receives status reports for one media item's stream player, registered in setItems, and reports
 * abnormal ones to the video callbacks. The message text is picked from string resources by
 * matching status tags and formatted with the status code. It therefore reads frontEnd.resources,
 * which start assigns last.
 */
package com.eldelin.octo;

import app.stream.StatusInfo;
import app.stream.api.StreamSink;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerCallback;
import com.eldelin.fuugo.player.res.StringResourceIds;

final class StreamProblemListener implements StreamSink {
	final OctoFrontEnd frontEnd;
	final MediaItem video;

	StreamProblemListener(OctoFrontEnd parent, MediaItem video) {
		this.frontEnd = parent;
		this.video = video;
	}

	@Override
	public final void accept(StatusInfo info) {
		new StringBuilder("gotProblem() - ").append(info.getStatusCode()).append(", ").append(info.describe()).append(", ").append(video);

		// Only problems for which info.isNormal() is false are reported to callbacks.
		if (!info.isNormal()) {
			String desc;
			
			// Only reports tagged admin get specific texts, checked in the order geofilter,
			// authduplicate, authexpired, with no-permission as the fallback; any other report is
			// shown as stream unavailable.
			if (info.matchesStatus("admin")) {
				if (info.matchesStatus("geofilter"))
					desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_geofilter), info.getStatusCode());
				else if (info.matchesStatus("authduplicate"))
					desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_authN_duplicate), info.getStatusCode());
				else if (info.matchesStatus("authexpired"))
					desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_authN_expired), info.getStatusCode());
				else
					desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_no_permission), info.getStatusCode());
			} else
				desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_stream_unavailable), info.getStatusCode());

			// Callbacks whose isActive is false are skipped; each active one receives both the raw
			// description and the formatted text.
			for (PlayerCallback l : frontEnd.videoListeners) {
				if (l.isActive()) {
					l.onPlaybackFailed(video, info.getStatusCode(), info.describe(), desc);
				}
			}
		}
	}
}
