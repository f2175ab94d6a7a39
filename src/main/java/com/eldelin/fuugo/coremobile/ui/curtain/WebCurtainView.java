/*
 * Curtain that hosts a JavaScript-enabled WebView and loads the LINK metadata of bound content.
 * The WebView is built in the constructor and added at index 0 after inflation, so it sits beneath
 * the inflated children such as the progress bar. Binding loads only while active and only when
 * the link differs from the last one loaded.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.player.api.MediaItem;

public class WebCurtainView extends FrameLayout implements CurtainView {
    ProgressBar loadingBar;
    private boolean active = false;
    private WebView webView;
    /**
     * Compared with each new link so that binding the same page again does not reload it.
     */
    String lastUrl = "";

    public WebCurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The WebView is tied to the application context, not the context the layout is inflated
        // with.
        this.webView = new WebView(context.getApplicationContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebCurtainViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Replaces this view's layout params with FrameLayout params of full width and height h in
     * pixels.
     */
    public void setHeight(int h) {
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 0 places the WebView under the children inflated from the layout.
        this.addView(webView, 0);
        loadingBar = (ProgressBar) findViewById(IdRes.empty_view);
        webView.setOnTouchListener(new WebCurtainViewTouchListener(this));
    }

    @Override
    public final void activate() {
        active = true;
    }

    @Override
    public final void deactivate() {
        active = false;
    }

    @Override
    public final void bindProgramInfo(MediaItem programInfo) {
        //nothing to do
    }

    @Override
    public final void bindMediaItem(Content item) {
        // Binds while inactive are dropped rather than queued, so a bind must come after activate
        // to take effect.
        if (active) {
            final String link = item.getMetadata(MetadataField.LINK);
            if (!link.equals(lastUrl)) {
                lastUrl = link;
                webView.loadUrl(link);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final boolean isSticky() {
        return false;
    }

    @Override
    public void setCurtainEventListener(final CurtainListener listener) {
    }

    @Override
    public final void reset() {
    }
}
