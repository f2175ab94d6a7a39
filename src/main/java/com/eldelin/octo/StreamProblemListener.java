package com.eldelin.octo;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerCallback;
import com.eldelin.fuugo.player.res.StringResourceIds;

/**
 * Maps a stream problem to a localized message for the affected video.
 */
final class StreamProblemListener implements b.c.b.e {
	final OctoFrontEnd frontEnd;
	final MediaItem video;

	StreamProblemListener(OctoFrontEnd parent, MediaItem video) {
		this.frontEnd = parent;
		this.video = video;
	}

	@Override
	public final void a(b.c.b_2 info) {
		new StringBuilder("gotProblem() - ").append(info.b()).append(", ").append(info.c()).append(", ").append(video);

		// Only problems for which info.a() is false are reported to callbacks.
		if (!info.a()) {
			String desc;
			
			// Admin problems choose among geofilter, duplicate auth, expired auth and general
			// permission messages; anything else counts as the stream being unavailable.
			if (info.a("admin")) {
				if (info.a("geofilter"))
					desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_geofilter), info.b());
				else if (info.a("authduplicate"))
					desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_authN_duplicate), info.b());
				else if (info.a("authexpired"))
					desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_authN_expired), info.b());
				else
					desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_no_permission), info.b());
			} else
				desc = String.format(frontEnd.resources.getString(StringResourceIds.problem_stream_unavailable), info.b());

			// Iterates the listener vector without locking, while setListener and removeListener
			// change it under the front end's lock.
			for (PlayerCallback l : frontEnd.videoListeners) {
				// Only active callbacks receive the failure notice.
				if (l.isActive()) {
					l.onPlaybackFailed(video, info.b(), info.c(), desc);
				}
			}
		}
	}
}
