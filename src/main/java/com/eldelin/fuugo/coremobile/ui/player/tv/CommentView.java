/*
 * Displays one social comment at a time and moves to the next every 20 seconds, fading the inner
 * layer out before each change. When animating is true, startRotation fades the view in and, if
 * there are comments, posts a CommentRefreshRunnable on the handler. showNextComment picks the
 * next comment, wrapping to the first, and posts the task again, so the rotation repeats every
 * 20000 ms.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.b.providers.SocialProvider;

import java.util.Vector;

@Deprecated
public class CommentView extends LinearLayout {

    View animatorLayer;
    ImageView imageView;
    TextView titleView;
    TextView bodyView;

    public String text = "";
    Vector<AccountInfo> comments = new Vector<>();
    /**
     * A no-argument Handler binds to the looper of the thread that creates the view, so posted
     * tasks run on that thread.
     */
    public Handler handler = new Handler();
    AccountInfo currentComment = null;
    public SocialProvider commentSource;

    /**
     * Gates show and startRotation; both do nothing while it is false.
     */
    public boolean animating = false;

    // Shows the comment after the current one (wrapping around) and schedules the next rotation
    static void showNextComment(CommentView view, CommentRefreshRunnable task) {
        // indexOf gives -1 when currentComment is null or no longer listed, which makes the next
        // index 0. Example: with three comments and the current one at index 2, the next index is
        // 3, which is not below 3, so the first comment is shown.
        if (view.comments.isEmpty()) return;
        int nextIndex = view.comments.indexOf(view.currentComment) + 1;
        view.showComment2(nextIndex < view.comments.size() ? view.comments.get(nextIndex) : view.comments.firstElement());
        view.handler.postDelayed(task, 20000L);
    }

    public CommentView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override protected void onFinishInflate() {

        super.onFinishInflate();

        titleView = (TextView) findViewById(IdRes.comment_title);
        imageView = (ImageView) findViewById(IdRes.comment_image);
        bodyView = (TextView) findViewById(IdRes.comment_body);
        animatorLayer = findViewById(IdRes.comment_animator_layer);
    }

    final void showComment2(AccountInfo comment) {

        new StringBuilder("showComment() - ").append(comment);

        Context context = getContext();
        Animation outAnim = AnimationUtils.loadAnimation(context, AnimRes.fade_out);
        // The comment is handed to the fade listener rather than shown here, and the layer is
        // hidden right after the fade-out starts.
        outAnim.setAnimationListener(new CommentFadeListener(this, comment));
        animatorLayer.startAnimation(outAnim);

        animatorLayer.setVisibility(INVISIBLE);
    }

    public final void show() {

        if (animating) {

            // Pending animations on the layer and on the view are cleared first so the fade-in
            // starts without competing with them.
            animatorLayer.clearAnimation();
            clearAnimation();

            Context context = getContext();
            Animation inAnim = AnimationUtils.loadAnimation(context, AnimRes.fade_in);

            startAnimation(inAnim);
            animatorLayer.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    public final void startRotation() {

        if (animating) {

            show();
            // With no comments nothing is posted, so showNextComment never runs.
            if (comments.size() > 0) {

                handler.postDelayed(new CommentRefreshRunnable(this), 20000L);
            }
        }
    }
}
