/*
 * Curtain that searches a social feed and lists the results. After inflation it wires the search
 * button, result list and touch handling to helper listener classes given this view.
 * setTwitterBuilderParam must supply the provider before any bind or search, since both
 * dereference it. A fresh bind derives a search term from the content's hashtags or title; once
 * prepareSearch has marked a search as started, binds repeat the stored keyword instead, and reset
 * returns to the first mode. Search results go to a listener built around this view.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.b.providers.SocialProvider;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterView extends LinearLayout implements CurtainView {

    EditText searchInput;
    private Button searchButton;
    ListView feedList;
    View progressWheel;
    TextView emptyView;
    /*package*/ CurtainListener curtainListener;

    private SocialProvider socialProvider;
    MediaAdapter feedAdapter;
    /**
     * Last term passed to a search while the provider was available; binds reuse it once a search
     * has started.
     */
    String keyword = "";

    /**
     * Set only through prepareSearch and cleared by reset; chooses between deriving a fresh term
     * and repeating keyword.
     */
    boolean searchStarted = false;

    /**
     * These static helpers give package code access to the search flag and to the private
     * performSearch through a view argument.
     */
    static void prepareSearch(TwitterView view) {
        view.searchStarted = true;
    }

    static void search(TwitterView view, String keyword) {
        view.performSearch(keyword);
    }

    /**
     * Wraps an account entry in a FeedMediaItem so it can be listed as Content.
     */
    public static Content toMediaItem(AccountInfo item) {
        return new FeedMediaItem(item);
    }

    public TwitterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        searchInput = (EditText) findViewById(IdRes.search_keyword);
        searchButton = (Button) findViewById(IdRes.search_button);
        searchButton.setOnClickListener(new TwitterViewClickListener(this));
        feedList = (ListView) findViewById(IdRes.feed_list);
        progressWheel = findViewById(IdRes.progress_wheel);
        emptyView = (TextView) findViewById(IdRes.empty_view);
        // Starts hidden; bindMediaItem chooses its message, and only the unavailable-provider path
        // attaches it to the list.
        emptyView.setVisibility(View.GONE);

        feedAdapter = new MediaAdapter(getContext());
        final Metric metric = MetricManager.getInstance().getMetric(getContext(), SectionLayout.LILLIPUTIAN_SQUARE_L11, null);
        feedAdapter.setSection(metric);
        feedList.setAdapter(feedAdapter);
        feedList.setOnItemClickListener(new TwitterViewItemClickListener(this));
        feedList.setOnTouchListener(new TwitterViewTouchListener(this));
    }

    public void setTwitterBuilderParam(TwitterBuilderParams params) {
        socialProvider = params.source;
    }

    /**
     * With an available provider it stores the keyword, clears the rows, shows the progress wheel
     * and detaches the empty view so no message shows while loading, then asks the provider for
     * items. Without one it asks the listener, if set, to close the curtain.
     */
    private void performSearch(String keyword) {
        if (socialProvider.isAvailable()) {
            this.keyword = keyword;
            feedAdapter.setItems(new Vector<Content>());
            progressWheel.setVisibility(View.VISIBLE);
            feedList.setEmptyView(null);
            emptyView.setVisibility(View.GONE);
            socialProvider.loadItems(new TwitterViewSearchListener(this), keyword);
        } else {
            if (curtainListener != null) {
                curtainListener.onClose();
            }
        }
    }

    @Override
    public final void activate() {
        feedAdapter.register();
    }

    @Override
    public final void deactivate() {
        feedAdapter.unregister();
    }

    @Override
    public final void bindProgramInfo(MediaItem programInfo) {

    }

    @Override
    public final void bindMediaItem(Content item) {
        // On a fresh bind the empty-view text is set first: a no-content message when the provider
        // is available, otherwise an authorization message attached to the list at once with the
        // progress wheel hidden.
        if (!searchStarted) {

            if (socialProvider.isAvailable()) {
                emptyView.setText(getContext().getString(StringIds.info_nocontent));
            } else {
                progressWheel.setVisibility(View.GONE);
                emptyView.setText(getContext().getString(StringIds.authorization_needed));
                feedList.setEmptyView(emptyView);
            }

            // The term joins every hashtag of the description, each followed by a space, or falls
            // back to the title: "Live #news and #sport" gives "news sport ". A null item searches
            // with an empty term.
            String d = "";

            if (item != null) {
                d = item.getMetadata(MetadataField.DESCRIPTION);
                if (d.contains("#")) {
                    Pattern p = Pattern.compile("#(\\w+)");
                    Matcher m = p.matcher(d);
                    final StringBuffer buffer = new StringBuffer();

                    while (m.find()) {
                        buffer.append(m.group(1));
                        buffer.append(" ");
                    }
                    d = buffer.toString();
                } else {
                    d = item.getMetadata(MetadataField.TITLE);
                }
            }

            // The derived term is put in the input box before searching, so the box and the search
            // agree.
            searchInput.setText(d);

            performSearch(d);
        } else {
            performSearch(keyword);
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
        this.curtainListener = listener;
    }

    @Override
    public final void reset() {
        // Makes the next bind derive a new term from its item instead of repeating keyword.
        searchStarted = false;
    }
}
