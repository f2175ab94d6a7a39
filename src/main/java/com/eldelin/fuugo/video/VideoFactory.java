package com.eldelin.fuugo.video;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.Quality;

import java.util.Set;
import java.util.Vector;

/**
 * Factory for creating MediaItem objects
 */
public final class VideoFactory {

	/**
	 * This is a global default that every Video reads in getDefaultQuality. Changing it affects
	 * all items, including ones already created.
	 */
	static Quality streamType = Quality.AUTO;

	/**
	 * Allows to use static stream type
	 */
	public static void setStreamType(Quality type) {
		streamType = type;
	}

	public static Quality getStreamType() {
		return streamType;
	}

	/**
	 * @param contents
	 * @return array of video videos from given contents
	 */
	public static Vector<MediaItem> createVideos(Vector<Content> contents, Set<MediaItem> cache,
			MetadataFormatter resolver) {
		Vector<MediaItem> videos = new Vector<MediaItem>();

		for (Content content : contents) {
			if (content instanceof Container && !content.isLive()) {
				Container c = (Container) content;
				videos.addAll(createVideosFromContainer2(c, cache, resolver));
			} else {
				MediaItem video = getFromCacheOrCreateNew2(content, cache, resolver);
				videos.add(video);
			}
		}

		return videos;
	}

	/**
	 * Creates video items from the contents of the given container.
	 * 
	 * @param container container
	 * @return list of video items
	 */

	private static Vector<MediaItem> createVideosFromContainer2(Container container,
			Set<MediaItem> cache, MetadataFormatter resolver) {

		Vector<MediaItem> videos = new Vector<MediaItem>();
		Vector<Content> contents = container.getChildren();
		// This builder is never logged or used, so the statement has no effect.
		new StringBuilder("createVideosFromContainer() - ").append(container).append(
				", items: " + contents.size());

		for (Content content : contents) {
			MediaItem item = getFromCacheOrCreateNew2(content, cache, resolver);
			videos.add(item);
		}

		return videos;
	}

	/**
	 * Returns the cached item with the same id, or creates a new one.
	 */
	private static MediaItem getFromCacheOrCreateNew2(Content content, Set<MediaItem> cache,
			MetadataFormatter resolver) {

		int id = content.getId();

		for (MediaItem cachedItem : cache) {
			if (cachedItem.getPriority() == id) {
				new StringBuilder("getFromCacheOrCreateNew() - found from cache: ").append(cachedItem);
				return cachedItem;
			}
		}

		MediaItem item;

		// Valid content gets the formatter-backed ProtectedVideo, and anything else becomes a
		// plain Video.
		if (content.isValid()) {
			item = new ProtectedVideo(content, resolver);
		} else {
			item = new Video(content);
		}

		return item;
	}
}
