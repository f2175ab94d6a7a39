/*
 * Layout-backed curtain that looks up a scroll container and a text view after inflation but
 * otherwise ignores every curtain call. Binding, lifecycle and reset methods do nothing, it
 * reports itself interactive and not sticky, and the listener passed in is dropped.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;

@Deprecated
public class DebugView extends LinearLayout implements CurtainView {

    private ScrollView scrollView;
    private TextView logView;
    private StringBuffer logBuffer = new StringBuffer();

    public DebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups only succeed once the layout's children are inflated, so they run here
        // rather than in the constructor; both fields stay null until then.
        scrollView = (ScrollView) findViewById(IdRes.debug_container);
        logView = (TextView) findViewById(IdRes.debug_text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void activate() {

    }

    @Override
    public final void deactivate() {

    }

    @Override
    public final void bindProgramInfo(final MediaItem programInfo) {

    }

    @Override
    public final void bindMediaItem(final Content item) {

    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final boolean isSticky() {
        return false;
    }

    /**
     * The listener is not stored, so this view never reports selections or close requests.
     */
    @Override
    public void setCurtainEventListener(final CurtainListener listener) {
    }

    @Override
    public final void reset() {

    }
}
