/*
 * Supplies a view pager with one fragment for each CurtainData entry, choosing the fragment class
 * by the entry's type. setMediaItem points all entries at a new item and notifies the pager. The
 * pager then asks getItemPosition about each live fragment, which pushes the new item's article,
 * query, link or item into it through Locatable.setLocation. buildTwitterQuery turns an item's
 * keywords into the search string used by comment curtains.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldelin.fuugo.core.utils.Article;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CurtainPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * setCurtains replaces this reference with the caller's vector, so later changes the caller
	 * makes to that vector are seen here.
	 */
	private Vector<CurtainData> curtains;
	/**
	 * Stays null until setMediaItem finds a change; while it is null, getItemPosition pushes
	 * nothing.
	 */
	private Content currentItem;

	public CurtainPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		this.currentItem = null;
		this.curtains = new Vector();
	}

	public final void setCurtains(Vector<CurtainData> curtainData) {
		this.curtains = curtainData;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.curtains.size();
	}

	@Override
	public final Fragment getItem(int position) {
		Content mediaItem;
		Fragment f = null;
		CurtainData curtainData = this.curtains.get(position);
		// VIDEO_INFO builds a two-part article from title and description. ARTICLE adds fixed
		// subheading texts and the thumbnail URL. A null mediaItem yields a fragment with no
		// article.
		if (curtainData.type == CurtainType.VIDEO_INFO) {
			mediaItem = curtainData.mediaItem;
			f = ArticleFragment.newInstance(mediaItem != null ? new Article(mediaItem.getMetadata(MetadataField.TITLE), mediaItem.getMetadata(MetadataField.DESCRIPTION)) : null);
		} else if (curtainData.type == CurtainType.COMMENTS) {
			f = CommentsFragment.newInstance((CommentCurtainData) curtainData);
		} else if (curtainData.type == CurtainType.RELATED) {
			f = WebFragment.newInstance(getLink(curtainData.mediaItem));
		} else if (curtainData.type == CurtainType.ARTICLE) {
			mediaItem = curtainData.mediaItem;
			f = ArticleFragment.newInstance(mediaItem != null ? new Article(mediaItem.getMetadata(MetadataField.TITLE), "Subheading-1", "Subheading-2", "Subheading-3", mediaItem.getMetadata(MetadataField.DESCRIPTION), mediaItem.imageUrlOf(ImageType.THUMBNAIL)) : null);
		} else if (curtainData.type == CurtainType.EPG) {
			// EPG requires a non-null mediaItem, because its id is read directly.
			f = MiniEpgFragment.newInstance(curtainData.mediaItem.getId());
		}
		return f;
	}

	// Builds a Twitter search query from the "twitter:@" and "twitter:#" keywords,
	// falling back to the description's hashtags or the title.
	public static String buildTwitterQuery(Content mediaItem) {
		// mediaItem must be non-null here, since KEYWORDS is read first. For
		// "news,twitter:@abc,twitter:#live" the handle loop gives "from:abc", and the tag loop
		// adds "+OR+#live".
		String[] words = mediaItem.getMetadata(MetadataField.KEYWORDS).split(",");
		Vector<String> keywords = new Vector();
		keywords.addAll(Arrays.asList(words));
		StringBuffer query = new StringBuffer();
		for (String w : keywords) {
			if (w.contains("twitter:@")) {
				// Everything after the first marker is kept, so " twitter:@abc" gives "abc"
				// without the leading space.
				String handle = w.substring(w.indexOf("twitter:@") + "twitter:@".length());
				// Terms after the first are joined with "+OR+".
				if (query.length() > 0) {
					query.append("+OR+");
				}
				query.append("from:");
				query.append(handle);
			}
		}
		boolean added = false;
		for (String w2 : keywords) {
			if (w2.contains("twitter:#")) {
				added = true;
				String tag = w2.substring(w2.indexOf("twitter:#") + "twitter:#".length());
				if (query.length() > 0) {
					query.append("+OR+");
				}
				query.append("#");
				query.append(tag);
			}
		}
		// This fallback applies when no twitter keyword was found. A description "Go #team #live"
		// gives "team live " through extractHashtags; a description with no '#' gives the title.
		if (query.length() <= 0) {
			String keywordsString;
			if (mediaItem != null) {
				String desc = mediaItem.getMetadata(MetadataField.DESCRIPTION);
				if (desc.contains("#")) {
					keywordsString = extractHashtags(desc);
				} else {
					keywordsString = mediaItem.getMetadata(MetadataField.TITLE);
				}
			} else {
				keywordsString = "";
			}
			query.append(keywordsString);
		} else if (!added && query.toString().endsWith("+OR+")) {
			query.replace(query.lastIndexOf("+OR+"), query.length(), "");
		}
		return query.toString();
	}

	private static String extractHashtags(String desc) {
		// Each match contributes only its word characters after '#', followed by a space.
		Matcher mat = Pattern.compile("#(\\w+)").matcher(desc);
		StringBuffer sb = new StringBuffer();
		while (mat.find()) {
			sb.append(mat.group(1));
			sb.append(" ");
		}
		return sb.toString();
	}

	private static String getLink(Content mediaItem) {
		return mediaItem.getMetadata(MetadataField.LINK);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// With an empty list the title is empty; otherwise position must be within the list.
		return this.curtains.size() > 0 ? this.curtains.get(position).title : "";
	}

	public final void setMediaItem(Content mediaItem) {
		// Entries are compared by reference. Any entry holding a different item triggers the
		// update, and an empty list never does.
		boolean update = false;
		for (CurtainData d : this.curtains) {
			if (d.mediaItem != mediaItem) {
				update = true;
			}
		}
		if (update) {
			new StringBuilder("update() - ").append(mediaItem);
			// currentItem is kept for getItemPosition, which the pager calls for each fragment
			// after notifyDataSetChanged.
			this.currentItem = mediaItem;
			Iterator iterator = this.curtains.iterator();
			while (iterator.hasNext()) {
				((CurtainData) iterator.next()).mediaItem = mediaItem;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getItemPosition(Object object) {
		// The new item is pushed into the fragment as a side effect. The superclass answer is then
		// returned, so existing fragments are updated in place rather than recreated.
		// ArticleFragment gets only the title and description, even on ARTICLE pages.
		if ((object instanceof Locatable) && this.currentItem != null) {
			if (object instanceof ArticleFragment) {
				((Locatable) object).setLocation(new Article(this.currentItem.getMetadata(MetadataField.TITLE), this.currentItem.getMetadata(MetadataField.DESCRIPTION)));
			} else if (object instanceof CommentsFragment) {
				((Locatable) object).setLocation(buildTwitterQuery(this.currentItem));
			} else if (object instanceof WebFragment) {
				((Locatable) object).setLocation(getLink(this.currentItem));
			} else if (object instanceof MiniEpgFragment) {
				((Locatable) object).setLocation(this.currentItem);
			}
		}
		return super.getItemPosition(object);
	}
}
