/*
 * Builds the home screen: a button for each active home page from the application, followed by a
 * settings button. Focusing or pressing a page button switches the content shown. onUiStarted
 * checks whether the home screen data is due for a refresh; if so it sets isUpdating and refreshes
 * through LauncherLoginCallback. onRefreshComplete clears the flag and rebuilds the buttons. While
 * isUpdating is set, onUiReady builds nothing.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldelin.fuugo.core.ui.FontButton;
import com.eldelin.fuugo.core.utils.RefreshChecker;
import com.eldelin.fuugo.coremobile.ui.sections.PageLayout;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.model.IdGenerator;

import java.util.Vector;

/**
 * The activity displays home screen content: one button per page, with the
 * promotions section shown for pages of order 0.
 */
@Deprecated
public class TvLauncherActivity extends BaseActivity {

    private ViewGroup buttonPanel;
    ImageView backgroundImage;
    /**
     * Page buttons only; the settings button is not added here, so highlighting never activates
     * it.
     */
    Vector<Button> menuButtons = new Vector<Button>();
    /**
     * Blocks onUiReady while a home screen refresh is running.
     */
    boolean isUpdating = false;
    View promoView = null;
    PageLayout sectionLayout = null;

    /**
     * Last page passed to changeContent; a call with the same page instance does nothing.
     */
    Page currentPage = null;
    Context context;

    // called once the home screen refresh has finished
    static void onRefreshComplete(TvLauncherActivity activity) {
        // The flag must be cleared first, because onUiReady returns early while it is set.
        activity.isUpdating = false;
        if (activity.isAuthorized()) {
            activity.onUiReady();
            activity.onUiStarted();
        }
    }

    static void highlightFocusedButton(TvLauncherActivity activity, View view) {
        activity.highlightButton(view);
    }

    static void requestContentChange(TvLauncherActivity activity, Page item, int navigateUpId) {
        activity.changeContent(item, navigateUpId);
    }

    static void clearButtonHighlights(TvLauncherActivity activity) {
        // Only when a FontButton has focus are all page buttons deactivated.
        if (activity.getCurrentFocus() instanceof FontButton) {
            for (Button button : activity.menuButtons) {
                button.setActivated(false);
            }
        }
    }

    static Page clearCurrentPage(TvLauncherActivity activity) {
        activity.currentPage = null;
        // Always returns null.
        return null;
    }

    @Override
    public void onCreate(final Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);

        context = this;

        this.setContentView(R.layout.activity_tv_launcher);

        backgroundImage = (ImageView) findViewById(R.id.tv_launcher_background);
        buttonPanel = (ViewGroup) findViewById(R.id.tv_launcher_button_panel);

        // [promotions]
        promoView = findViewById(R.id.tv_launcher_promo_root);
        sectionLayout = (PageLayout) findViewById(R.id.section_root);
        sectionLayout.setEventListener(new LauncherSectionsListener(this));
        // [/promotions]

        if (isAuthorized()) {
            onUiReady();
        }
    }

    @Override
    protected final void onUiReady() {

        super.onUiReady();

        // Skipped during a refresh; onRefreshComplete calls this again afterwards.
        if (!isUpdating) {

            try {

                // This call can throw LoaderException, which leads to fatal error 3022 and leaves
                // the panel partly built.
                Vector<Page> pages = ((MobileApplication) this.getApplication())
                        .getActiveHomeScreenContent();

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // One params object is shared by all page buttons. Weight 1 makes them split the
                // panel's spare width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                int spacing = getResources().getDimensionPixelSize(
                        R.dimen.spacer_small);
                params.leftMargin = spacing;
                // Buttons added by an earlier call to onUiReady are removed first, so the panel
                // holds a single set.
                buttonPanel.removeAllViews();
                menuButtons.clear();
                for (Page item : pages) {

                    final Button button = (Button) inflater.inflate(
                            R.layout.badge_page, null);
                    button.setLayoutParams(params);
                    button.setText(item.name);
                    // Each button gets a generated id so that changeContent can pass it as the
                    // sections' navigate-up target.
                    button.setId(IdGenerator.nextId());
                    button.setOnClickListener(new LauncherButtonClickListener(this,
                            button, item));
                    button.setOnFocusChangeListener(new LauncherFocusListener(
                            this, item));
                    buttonPanel.addView(button);

                    // [promotions]
                    if (sectionLayout.isInTouchMode()) {
                        if (item == pages.firstElement()) {
                            button.setActivated(true);
                            changeContent((Page) item, button.getId());
                        }
                    }
                    // [/promotions]

                    if (findViewById(R.id.tv_launcher_action_bar).getVisibility() == View.GONE) {
                        if (pages.size() == 1)
                            changeContent((Page) item, button.getId());
                    }

                    menuButtons.add(button);
                }

                // settings button
                final ImageButton settingsButton = (ImageButton) inflater.inflate(
                        R.layout.button_settings, null);

                settingsButton
                        .setBackgroundResource(R.drawable.selector_tv_text);
                final LinearLayout.LayoutParams settingsParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                settingsParams.leftMargin = spacing;
                settingsParams.rightMargin = 0;
                settingsButton.setLayoutParams(settingsParams);
                settingsButton.setOnFocusChangeListener(new LauncherSectionFocusListener(
                        this));
                buttonPanel.addView(settingsButton);

            } catch (LoaderException e) {
                e.printStackTrace();
                showFatalErrorDialog(
                        new com.eldelin.fuugo.utils.Error(getResources().getString(R.string.failed_to_load_data),
                                3022));
            }
        }
    }

    @Override
    protected final void onUiStarted() {
        super.onUiStarted();

        if (isAuthorized()) {
            final RefreshChecker refreshChecker = new RefreshChecker(
                    ((MobileApplication) this.getApplication()).homeScreen);
            // When a refresh is due, a toast appears and isUpdating is set before the refresh
            // starts.
            if (refreshChecker.isRefreshDue()) {
                showToast(R.string.updating);
                isUpdating = true;
                refreshChecker.refresh(new LauncherLoginCallback(this));
            }
        }

    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    private void changeContent(Page item, final int navigateUpId) {
        // The identity check makes repeated focus on the same page free.
        if (currentPage != item) {
            new StringBuilder("changeContent() - ").append(item);
            currentPage = item;
            // Order-0 pages clear the background, show the promotions view, hand the page to the
            // section layout and resume autoplay.
            if (item.order == 0) {
                backgroundImage.setImageDrawable(null);
                // [promotions]
                promoView.setVisibility(View.VISIBLE);
                sectionLayout.setPage(item);
                sectionLayout.setNavigateUpFocusId(navigateUpId);
                sectionLayout.resumeAutoPlay();
                // [/promotions]
            } else {
                // [promotions]
                sectionLayout.refreshSections();
                // [/promotions]
                promoView.setVisibility(View.GONE);
                final Animation animation = AnimationUtils.loadAnimation(
                        this, R.anim.fade_out);
                animation.setAnimationListener(new BackgroundImageAnimationListener(this,
                        item));
                backgroundImage.startAnimation(animation);
            }
        }
    }

    public void onShowSettingsClick(View view) {

        // Only shows the loading indicator.
        showLoading();

    }

    @Override
    public void onStop() {
        super.onStop();

        // [promotions]
        sectionLayout.refreshSections();
        // [/promotions]

        stopAnalyticsReporting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sections are paused after the superclass teardown.
        sectionLayout.pauseSections();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handle key down events
        boolean wasHandled = false;

        // MENU is consumed without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            wasHandled = true;
        } else {
            // The superclass result is ignored. BACK is reported as handled, DPAD_DOWN
            // re-highlights the focused button, and any other key returns false.
            super.onKeyDown(keyCode, event);

            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                wasHandled = true;
                break;
            }

            case KeyEvent.KEYCODE_DPAD_DOWN: {
                highlightButton(getCurrentFocus());
                break;
            }
            }
        }

        return wasHandled;
    }

    private void highlightButton(final View view) {
        // Each page button is deactivated, then the one matching the view is activated. A view
        // that is not a FontButton leaves all highlights as they were.
        if (view instanceof FontButton) {
            for (Button btn : menuButtons) {
                btn.setActivated(false);
                if (btn == view) {
                    btn.setActivated(true);
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handle key up events
        boolean wasHandled = false;

        // The key goes to the superclass key-down handler; then BACK runs onBackPressed and is
        // reported handled, while other keys return false.
        super.onKeyDown(keyCode, event);

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            onBackPressed();
            wasHandled = true;
            break;
        }
        }
        return wasHandled;
    }

}
