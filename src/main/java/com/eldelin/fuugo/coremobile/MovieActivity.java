/*
 * Detail screen for a single movie. onCreate binds the views, shows the share buttons when
 * configured and titles the action bar. When the user is authorized, onUiReady creates a
 * ContentResolver and onStart asks it for the content at the intent's data address. The
 * ContentCallback onContentReady stores the result as currentContent and fills the poster, title,
 * price, duration, year and description. The watch and share handlers do nothing until that
 * content has arrived, and onStop calls beginResolve on the resolver when it exists.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.utils.ContentCallback;
import com.eldelin.fuugo.core.utils.ContentResolver;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.ShareHelper;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.homescreen.listener.LoaderException;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.utils.Error;

import java.util.Locale;

@SuppressLint("Registered")
public class MovieActivity extends CastPlayerActivity implements ContentCallback
{
	ImageView posterView;

	private TextView titleView;

	private TextView durationView;

	private TextView yearView;

	private TextView priceView;

	private TextView descriptionView;

	private Content currentContent;

	private ContentResolver resolver = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		checkIntentAddress();

		setContentView(R.layout.activity_movie);

		titleView = (TextView) findViewById(R.id.movie_title);
		posterView = (ImageView) findViewById(R.id.movie_poster);
		durationView = (TextView) findViewById(R.id.movie_duration);
		yearView = (TextView) findViewById(R.id.movie_year);
		priceView = (TextView) findViewById(R.id.movie_price);
		descriptionView = (TextView) findViewById(R.id.movie_description);

		ViewTreeObserver viewTreeObserver = posterView.getViewTreeObserver();

		// The layout listener is added only while the observer is alive.
		if (viewTreeObserver.isAlive())
		{
			viewTreeObserver.addOnGlobalLayoutListener(new MovieLayoutListener(this));
		}

		// The three share buttons are made visible only when sharing is enabled in the
		// configuration.
		if (getResources().getBoolean(R.bool.cfg_sharing_enabled))
		{
			findViewById(R.id.button_twitter).setVisibility(View.VISIBLE);
			findViewById(R.id.button_facebook).setVisibility(View.VISIBLE);
			findViewById(R.id.button_share_chooser).setVisibility(View.VISIBLE);
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);

		// The title is the genre name in default-locale upper case plus a slash. With header text
		// "Drama" it becomes "MOVIES/Drama"; without a header it stays "MOVIES/".
		String title = getResources().getString(R.string.genre_movies).toUpperCase(Locale.getDefault()) + "/";
		String subtitle = getIntent().getStringExtra("com.eldelin.fuugo.core.extras.id.header.text");

		if (subtitle != null)
			title = title + subtitle;

		setActionBarTitle(title);

		actionBar.setDisplayUseLogoEnabled(false);

		// The up arrow uses icon_back; pressing it reaches the android.R.id.home case below.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);

		if (isAuthorized())
		{
			onUiReady();
		}

		initMiniController();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Up finishes this activity instead of navigating to a parent.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Creates the resolver; onUiStarted assumes this has run, so without authorization
	 * it meets a null resolver.
	 */
	@Override
	protected final void onUiReady()
	{
		super.onUiReady();
		resolver = new ContentResolver();
		resolver.callback = this;

		try
		{
			// If loading fails, the resolver exists without homeScreens and a fatal error dialog
			// is shown.
			resolver.homeScreens = ((MobileApplication) getApplication()).getActiveHomeScreenContent();
		}
		catch (LoaderException ignored)
		{
			ignored.printStackTrace();
			showFatalErrorDialog(new Error(getResources().getString(R.string.failed_to_load_data), 3025));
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
	}

	@Override
	protected final void onUiStarted()
	{
		super.onUiStarted();

		// Any exception, including missing extras, is caught and printed, so the screen stays
		// empty rather than crashing.
		try
		{
			DataAddress e = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
			resolver.resolveContent(e);

		}
		catch (Exception e1)
		{
			new StringBuilder().append("resolveContent() -  ").append("WARNING - unable to resolve content: ").append(getIntent()).append(", ")
					.append(getIntent().getExtras());
			e1.printStackTrace();
		}
	}

	public void onWatchNowButtonClick(View sender)
	{
		// currentContent is null until onContentReady runs, so taps before that are ignored.
		if (currentContent != null)
		{
			DataAddress contentAddress = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
			// The player gets the same data address the screen was opened with.
			openPlayer(PlayerConfigs.buildPlayerConfig(currentContent), contentAddress);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// The resolver is null when onUiReady never ran.
		if (resolver != null)
			resolver.beginResolve();
	}

	/**
	 * Only onContentReady fills the screen; this and the other callbacks, onError included, do
	 * nothing, so a failed resolve leaves it blank.
	 */
	@Override
	public final void onContentFound(Section section)
	{
	}

	@Override
	public final void onContentFound(Content content)
	{
	}

	@Override
	public final void onError(String reason)
	{

	}

	@Override
	public final void onContentReady(Content content)
	{
		currentContent = content;

		String posterUrl = currentContent.imageUrlOf(ImageType.POSTER_LARGE);

		// The poster URL must not be null; an empty one falls back to the default background.
		if (posterUrl.length() > 0)
		{
			// Loading is posted to the poster view's queue rather than run inline.
			posterView.post(new MovieBackgroundLoader(this, posterUrl));
		}
		else
		{
			posterView.setImageResource(R.drawable.default_background);
		}

		titleView.setText(currentContent.getMetadata(MetadataField.TITLE));
		priceView.setText(currentContent.getMetadata(MetadataField.PRICE));

		String length = String.format(getResources().getString(R.string.info_length),
				DateUtils.formatUtcTime(currentContent.getIntMetadata(MetadataField.DURATION, 0) * 1000));
		durationView.setText(length);

		// The year line is the localized label, a space, then the first-released metadata as
		// stored.
		String year = getResources().getString(R.string.message_year) + " " + currentContent.getMetadata(MetadataField.FIRST_RELEASED);
		yearView.setText(year);

		descriptionView.setText(currentContent.getMetadata(MetadataField.DESCRIPTION));
	}

	public void onTwitterClick(View view)
	{
		if (currentContent != null)
		{
			// Twitter and the share chooser both send share text, while Facebook sends the share
			// URL.
			shareToTwitter(getResources().getString(R.string.sharing_default_subject), ShareHelper.getShareText(this, currentContent));
		}
	}

	public void onFacebookClick(View view)
	{
		if (currentContent != null)
		{
			shareToFacebook(getResources().getString(R.string.sharing_default_subject), ShareHelper.getShareUrl(this, currentContent));
		}
	}

	public void onChooserClick(View view)
	{
		if (currentContent != null)
		{
			shareText(getResources().getString(R.string.sharing_default_subject), ShareHelper.getShareText(this, currentContent));
		}
	}
}
