/*
 * Curtain that shows stream details from a MediaItem in a header, three sub-headers and a body
 * text view. Only bindProgramInfo changes anything: content binding, lifecycle calls, reset and
 * the listener are ignored. It is the only curtain shown here that reports itself sticky.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.StreamInfo;

public class VideoInfoView extends LinearLayout implements CurtainView {

    private TextView headerView;
    private TextView subHeaderOne;
    private TextView subHeaderTwo;
    private TextView subHeaderThree;
    private TextView bodyView;

    public VideoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views are found after inflation; bindProgramInfo dereferences them, so it must not run
        // before onFinishInflate.
        headerView = (TextView) findViewById(IdRes.video_info_header);
        subHeaderOne = (TextView) findViewById(IdRes.video_info_sub_header_1);
        subHeaderTwo = (TextView) findViewById(IdRes.video_info_sub_header_2);
        subHeaderThree = (TextView) findViewById(IdRes.video_info_sub_header_3);
        bodyView = (TextView) findViewById(IdRes.video_info_body);
    }

    @Override
    public final void bindProgramInfo(final MediaItem programInfo) {
        // A null MediaItem leaves the current text untouched. With stream info, the header shows
        // the stream URL and the body its MIME type, each parsed as HTML and hidden when empty,
        // while the sub-headers are hidden. Without stream info all five texts are cleared and
        // visibility is left unchanged.
        if (programInfo != null) {
            final StreamInfo streamInfo = programInfo.getStreamInfo();
            if (streamInfo != null) {
                final String header = streamInfo.getUrl();
                if (header.length() > 0) {
                    headerView.setText(Html.fromHtml(header));
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }

                subHeaderOne.setVisibility(View.GONE);
                subHeaderTwo.setVisibility(View.GONE);
                subHeaderThree.setVisibility(View.GONE);

                final String body = streamInfo.getMimeType();
                if (body.length() > 0) {
                    bodyView.setText(Html.fromHtml(body));
                    bodyView.setVisibility(View.VISIBLE);
                } else {
                    bodyView.setVisibility(View.GONE);
                }
            } else {
                headerView.setText("");
                subHeaderOne.setText("");
                subHeaderTwo.setText("");
                subHeaderThree.setText("");
                bodyView.setText("");
            }
        }
    }

    @Override
    public final void bindMediaItem(final Content item) {
        //We don't deal with media items
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void activate() {
        // Not use
    }

    @Override
    public final void deactivate() {
        // Not use
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final boolean isSticky() {
        return true;
    }

    @Override
    public void setCurtainEventListener(final CurtainListener listener) {
        // Not use
    }

    @Override
    public final void reset() {

    }
}
