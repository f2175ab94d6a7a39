/*
 * Shows one home-screen page in a PageLayout, picking the page that the intent's data address
 * names, or else the first loaded page. onCreate calls onUiReady and onStart calls onUiStarted,
 * but only when the base activity reports authorization and no update is running. onStop refreshes
 * the frame's sections and onDestroy pauses them. Analytics reporting starts in onStart and stops
 * in onStop.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.ui.sections.PageLayout;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

@SuppressLint("Registered")
public class HomeActivity extends BaseHomeActivity
{
	private Page pageToBeDisplayed = null;

	private PageLayout pageFrame = null;

	@Override
	public String toString()
	{
		return pageToBeDisplayed != null ? "HomeActivity@Page=" + pageToBeDisplayed.name : "HomeActivity@Page=INVALID";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		// Looked up before onUiReady runs, because onUiReady sets the page and listener on this
		// frame.
		pageFrame = (PageLayout) findViewById(R.id.section_root);

		if (isAuthorized())
		{
			onUiReady();
		}

		initMiniController();
	}

	@Override
	protected final void onUiReady()
	{
		super.onUiReady();

		if (!isUpdating)
		{
			try
			{
				Vector<Page> recyclableSections = ((MobileApplication) getApplication()).getActiveHomeScreenContent();

				// The intent must carry extras, since getParcelable is called on them directly;
				// findPage may return null, which leads to the fallback below.
				pageToBeDisplayed = findPage((DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));

				if (pageToBeDisplayed == null)
				{
					// The loaded page list may be empty, in which case there is no page to
					// show.
					if (recyclableSections.isEmpty())
					{
						showMessageDialogRes(R.string.info_nocontent);
						return;
					}
					// Fallback: with no addressed page, the first loaded page is shown.
					pageToBeDisplayed = recyclableSections.firstElement();
				}

				pageFrame.setPage(pageToBeDisplayed);
				pageFrame.setEventListener(new HomeNavigationListener(this));

				// A page without sections is still set on the frame, and the user also sees the
				// no-content message.
				if (pageToBeDisplayed.sections.isEmpty())
				{
					showMessageDialogRes(R.string.info_nocontent);
				}

			}
			catch (LoaderException ignored)
			{
				ignored.printStackTrace();
				showFatalErrorDialog(new Error(getResources().getString(R.string.failed_to_load_data), 3022));
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if (isAuthorized())
		{
			onUiStarted();
		}

		startAnalyticsReporting();
	}

	@Override
	protected final void onUiStarted()
	{
		super.onUiStarted();

		// Autoplay follows the same isUpdating rule as onUiReady.
		if (!isUpdating)
		{
			pageFrame.resumeAutoPlay();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		pageFrame.refreshSections();

		stopAnalyticsReporting();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		pageFrame.pauseSections();
	}

}
