/*
 * Shows an Article as a heading, three subheadings, an optional image and a body text. The article
 * arrives through newInstance or later through setLocation. It is saved as a parcelable under
 * "article" so that a recreated fragment can rebuild it. onCreateView looks up the views and draws
 * the article. setLocation redraws at once only when the views already exist; otherwise the
 * article is drawn by the next onCreateView.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.utils.Article;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.squareup.picasso.Picasso;

public final class ArticleFragment extends Fragment implements Locatable {

	/**
	 * When this is null, updateViews clears the texts instead of drawing.
	 */
	private Article article;
	/**
	 * Besides showing the heading, a non-null value tells setLocation that the views exist.
	 */
	private TextView headingView;
	private TextView subheading1View;
	private TextView subheading2View;
	private TextView subheading3View;
	private ImageView imageView;
	private TextView bodyView;

	/**
	 * The article is stored on the field, not in the fragment arguments, so after recreation it
	 * comes back only from the saved state.
	 */
	static ArticleFragment newInstance(Article article) {
		ArticleFragment fragment = new ArticleFragment();
		fragment.article = article;
		return fragment;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("article", this.article);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A saved article is used only when none is set, so one given by newInstance or
		// setLocation before the view is built wins.
		if (savedInstanceState != null && savedInstanceState.containsKey("article") && this.article == null) {
			this.article = (Article) savedInstanceState.getParcelable("article");
		}
		ViewGroup rootView = (ViewGroup) inflater.inflate(Layouts.fragment_article, container, false);
		this.headingView = (TextView) rootView.findViewById(IdRes.article_heading);
		this.subheading1View = (TextView) rootView.findViewById(IdRes.article_subheading1);
		this.subheading2View = (TextView) rootView.findViewById(IdRes.article_subheading2);
		this.subheading3View = (TextView) rootView.findViewById(IdRes.article_subheading3);
		this.imageView = (ImageView) rootView.findViewById(IdRes.article_image);
		this.bodyView = (TextView) rootView.findViewById(IdRes.article_body);
		updateViews();
		return rootView;
	}

	@Override
	public final void setLocation(Object param) {
		if (param instanceof Article) {
			this.article = (Article) param;
			// Before onCreateView the view fields are null, so the article is only stored here.
			if (this.headingView != null) {
				updateViews();
			}
		}
	}

	// Shows each non-empty article part and hides the empty ones.
	private void updateViews() {
		String text;
		if (this.article != null) {
			text = this.article.heading;
			// Each part must be non-null, because isEmpty() is called on it directly.
			if (text.isEmpty()) {
				// 8 is View.GONE and 0 is View.VISIBLE, so an empty part takes no space in the
				// layout.
				this.headingView.setVisibility(8);
			} else {
				this.headingView.setText(text);
				this.headingView.setVisibility(0);
			}
			text = this.article.subheading1;
			if (text.isEmpty()) {
				this.subheading1View.setVisibility(8);
			} else {
				this.subheading1View.setText(text);
				this.subheading1View.setVisibility(0);
			}
			text = this.article.subheading2;
			if (text.isEmpty()) {
				this.subheading2View.setVisibility(8);
			} else {
				this.subheading2View.setText(text);
				this.subheading2View.setVisibility(0);
			}
			text = this.article.subheading3;
			if (text.isEmpty()) {
				this.subheading3View.setVisibility(8);
			} else {
				this.subheading3View.setText(text);
				this.subheading3View.setVisibility(0);
			}
			text = this.article.body;
			if (text.isEmpty()) {
				this.bodyView.setVisibility(8);
			} else {
				this.bodyView.setText(text);
				this.bodyView.setVisibility(0);
			}
			// The image is handled only when the activity implements FragmentHelper; otherwise the
			// image view keeps its earlier picture and visibility.
			if (getActivity() instanceof FragmentHelper) {
				String imageUrl = this.article.imageUrl;
				if (imageUrl.isEmpty()) {
					this.imageView.setVisibility(8);
					return;
				} else {
					this.imageView.setVisibility(0);
					// The request bypasses Picasso's memory cache and shows default_background if
					// loading fails.
					Picasso.with(getActivity()).load(imageUrl).skipMemoryCache().error(DrawableRes.default_background).into(this.imageView);
					return;
				}
			}
			return;
		}
		// With no article the texts are emptied, but the visibilities and the image stay as they
		// were.
		this.headingView.setText("");
		this.subheading1View.setText("");
		this.subheading2View.setText("");
		this.subheading3View.setText("");
		this.bodyView.setText("");
	}
}
