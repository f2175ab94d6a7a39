/*
 * Base for the home screen activity and for pages opened from it, switched by an is.home intent
 * extra that defaults to true. On a home instance with an authorized user, onUiReady rebuilds the
 * action bar tabs from the application's active home screen pages and onUiStarted starts a refresh
 * when RefreshChecker says one is due; onRefreshFinished then clears isUpdating and runs onUiReady
 * and onUiStarted again. Non-home instances instead show an optional title with an up arrow, hide
 * the settings item and pass back presses to the superclass.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.ui.dialogs.DialogRequest;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.RefreshChecker;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.utils.Error;

import java.util.Iterator;
import java.util.Vector;

public abstract class BaseHomeActivity extends CastPlayerActivity {

	private boolean isHome = true;

	/**
	 * Set when a refresh starts in onUiStarted and cleared in onRefreshFinished.
	 */
	boolean isUpdating=false;

	// Called once a refresh has finished; rebuilds the UI if still authorized.
	static void onRefreshFinished(BaseHomeActivity activity) {
		activity.isUpdating = false;
		if (activity.isAuthorized()) {
			activity.onUiReady();
			activity.onUiStarted();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isHome = getIntent().getBooleanExtra("com.eldelin.fuugo.coremobile.is.home", true);
		optionsMenuVisible = true;
	}

	@Override
	protected void onUiReady() {

		super.onUiReady();

		if (isHome) {

			checkIntentAddress();

			ActionBar actionBar = getSupportActionBar();

			if (actionBar != null) {
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			}
			try {
				if (this.isAuthorized()) {

					ActionBar bar = getSupportActionBar();
					if (bar!=null) {

						MobileApplication app = (MobileApplication) getApplication();
						Vector<Page> pages = app.getActiveHomeScreenContent();

						// With a single page no tabs are built.
						if (pages.size()>1) {
							Page page;
							Intent intent = getIntent();
							Bundle extras = intent.getExtras();
							// Requires the intent to carry extras holding a DataAddress; its page
							// field picks the tab to select.
							DataAddress dataAddress = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
							int activeTabId = dataAddress.page;

							// Clearing first keeps tabs from piling up when onUiReady runs again
							// after a refresh.
							bar.removeAllTabs();
							for (Iterator<Page> it = pages.iterator(); it.hasNext();) {
								page = it.next();
								// Pages with order -2 get no tab. Example: pages with ids 1, 2 and
								// 3, page 3 having order -2 and activeTabId 2, give tabs 1 and 2
								// with 2 selected.
								if (page.order!=-2) {
									ActionBar.Tab tab = bar.newTab().setText(page.name);
									tab.setTabListener(new PageTabListener(this, page, activeTabId));
									if (page.getPageId() == activeTabId) {
										bar.addTab(tab, true);
									} else {
										bar.addTab(tab, false);
									}
								}
							}
						}
					}
				}
			} catch (LoaderException e) {
				e.printStackTrace();
				Error error = new Error(getResources().getString(StringIds.failed_to_load_data), 3021);
				showFatalErrorDialog(error);
			}

		}

		String title = getIntent().getStringExtra("com.eldelin.fuugo.coremobile.title");
		if (!isHome && title !=null && !title.isEmpty()) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(title);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setHomeAsUpIndicator(DrawableRes.icon_back);
		}

		// The subscription dialog is shown on every onUiReady pass, including the one after a
		// refresh, while the paywall lists no active SKUs.
		if (getResources().getBoolean(BoolRes.cfg_subscription_block_enabled)) {
			if (((CoreApplication)getApplication()).csmConfig.isPaywallConfigured()) {
				if (((CoreApplication)getApplication()).csmConfig.paywall.getActiveSkus().isEmpty()) {
					String head = getResources().getString(StringIds.invalid_subscription);
					String body = getResources().getString(StringIds.no_active_subscriptions);
					DialogRequest request = new DialogRequest();
					request.header = head;
					request.body = body;
					request.createDialog().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
				}
			}
		}
	}

	@Override
	protected final void setupMenu(Menu menu) {
		super.setupMenu(menu);
		if (!isHome) {
			MenuItem settings = menu.findItem(IdRes.action_settings);
			if (settings!=null) {
				settings.setVisible(false);
			}
		}
	}

	@Override
	protected void onUiStarted() {
		super.onUiStarted();
		if (isHome && isAuthorized()) {
			RefreshChecker refreshChecker = new RefreshChecker(((MobileApplication)getApplication()).homeScreen);
			if (refreshChecker.isRefreshDue()) {
				showToast(StringIds.updating);
				isUpdating=true;
				refreshChecker.refresh(new HomeLoginCallback(this));
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isHome) {
			handleExit();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called when the page of the intent's data address is not in the active home screen.
	 */
	protected final void onPageMissing() {
		DataAddress address = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		// String.valueOf shows a missing address as "null" instead of throwing.
		showErrorDialogFor(new Error("Unable to find page: ", String.valueOf(address), 3018));
	}

	/**
	 * Loads the data when the application has pages.
	 */
	protected final void loadHomeData() throws LoaderException {
		// An empty page list means nothing is loaded; any LoaderException propagates to the
		// caller.
		if (!((MobileApplication)getApplication()).getActiveHomeScreenContent().isEmpty()) {
			loadData();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
