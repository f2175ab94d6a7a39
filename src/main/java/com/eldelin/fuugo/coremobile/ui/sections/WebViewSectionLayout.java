/*
 * Shows a section as a single web page: start loads the LINK metadata of the section's only child
 * into a WebView with JavaScript on and zoom and scroll bars off. LinkClickClient sends navigation
 * to any other URL to a new SimpleWebViewActivity, started from the activity kept here. setSection
 * must come before start, and it sizes the panel from the section's row and column counts. release
 * destroys the web view, and the panel cannot load again after that.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.StyleableRes;
import com.eldelin.fuugo.coremobile.ui.FixedWebView;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.sections.Section;

import java.util.Vector;

public class WebViewSectionLayout extends LinearLayout implements SectionPanel {

	private WebView webView;
	private Section section = null;
	private LinkClickClient linkClient;
	private boolean supportsDecorations = false;
	
	private TextView title;
	Activity activity;
	private FrameLayout container;
	
	public WebViewSectionLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);

        // The context must be an Activity, or the cast throws ClassCastException; LinkClickClient
        // uses it to start activities. The web view itself is built on the application context.
        this.activity = (Activity) context;
        this.linkClient = new LinkClickClient(this, (byte) 0);
        this.webView = new FixedWebView(context.getApplicationContext());

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.webView.setLayoutParams(layoutParams);

        final TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.SectionLayout);
        // supportsDecorations is false when the attribute is absent; the TypedArray is recycled
        // right after it is read.
        this.supportsDecorations = array.getBoolean(StyleableRes.SectionLayout_supportsDecorations, false);
        array.recycle();

        this.webView.setWebViewClient(this.linkClient);

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.title = (TextView)findViewById(IdRes.textView);
        this.container = (FrameLayout)findViewById(IdRes.webview_container);
        // Emptied first so the web view is the container's only child.
        this.container.removeAllViews();
        this.container.addView(this.webView);
    }

    @Override
	public String toString() {
		return "WebViewSectionLayout@section=" + this.section;
	}
	
	@Override
	public final void start() {

		if (this.section == null) {
			throw new IllegalStateException("set section data first!");
		}

		new StringBuilder()
				.append("start() - ").append(this);

		final Vector<Content> children = this.section.getChildren();
		
		// Loads only when the section has exactly one child. lastUrl is set before loadUrl, so
		// LinkClickClient lets this URL load in place instead of opening a new activity.
		if (children.size() == 1) {
			final Content item = children.firstElement();
			final String link = item.getMetadata(MetadataField.LINK);

			this.linkClient.lastUrl = link;
			this.webView.loadUrl(link);
		}
	}

	@Override
	public void setSection(Section section) {

		this.section = section;

        // Example: screen width 1080 with 4 columns and 1 row gives ceil(1080 / 4 * 1) = 270
        // pixels for both this layout and the web view. If either count is zero or negative, the
        // current layout params stay.
        if (this.section.columnCount > 0 && this.section.rowCount > 0) {

            final int sectionHeight = (int)Math.ceil((double)MetricManager.getInstance().screenWidth / (double)this.section.columnCount * this.section.rowCount);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, sectionHeight);

            setLayoutParams(layoutParams);
            webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, sectionHeight));
        }

        // The foreground drawable comes from the selectorMode resource id. It is set only when the
        // attribute enables decorations and the container has already been inflated.
        if (this.supportsDecorations && this.section != null && this.section.hasSelectorMode()) {
            new StringBuilder()
                    .append("initDecoration() - ").append(this.section.selectorMode)
                    .append(", ").append(this);

            if (this.container != null) {
                this.container.setForeground(getResources().getDrawable(this.section.selectorMode));
            }
        }

		if (this.section != null && this.title != null) {
			this.title.setText(this.section.getMetadata(MetadataField.TITLE));
		}
	}

	@Override
	public Section getSection() {
		return this.section;
	}
	
	@Override
	public void setActive(boolean active) {
		if (active) {
			setVisibility(View.VISIBLE);
		}
		else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean isLoaded() {
		return getVisibility() != View.GONE;
	}

	@Override
	public final void showControls() {
		// nothing to do
	}

	/**
	 * Afterwards webView is null, so neither start nor setSection may be called, since both use
	 * the web view.
	 */
	@Override
	public final void release() {
		this.container.removeView(this.webView);
		this.webView.destroy();
		this.webView = null;
	}

	@Override
	public void setMediaItemSelectionListener(MediaItemSelectionListener listener) {
		// nothing to do
	}

	public void setMediaItemFocusListener(ItemChangeListener listener) {
		// nothing to do
	}
}
