/*
 * Shows social search results for a keyword, with a search field, a search button and an
 * authorization button. newInstance takes the keyword and provider id from a CommentCurtainData.
 * Both are saved in onSaveInstanceState and restored in onCreate, where the provider is fetched
 * through the activity's FragmentHelper. onAttach must therefore run before onCreate. On each
 * onStart the adapter is registered and showKeyword runs a search, or shows the authorization
 * message when the provider is unavailable. Results come back through a ResultCallback bound to
 * this fragment.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelin.fuugo.b.providers.SocialProvider;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.model.Content;

import java.util.Vector;

public final class CommentsFragment extends Fragment implements Locatable {

	/**
	 * These fields are package-private so that the listener and callback classes of this package
	 * can reach them.
	 */
	ItemSelectListener listener;
	private FragmentHelper helper;
	private String providerId;
	private SocialProvider provider;
	/**
	 * The keyword of the last search, or the curtain's keyword before any search. It is saved and
	 * restored across recreation.
	 */
	String keyword;
	EditText searchInput;
	private Button searchButton;
	private Button authButton;
	ListView feedList;
	View progressWheel;
	TextView emptyView;
	MediaAdapter adapter;
	/**
	 * Once true, showKeyword ignores its argument and repeats the last keyword.
	 */
	boolean searched;

	public CommentsFragment() {
		this.helper = null;
		this.providerId = null;
		this.keyword = "";
		this.searched = false;
	}

	// Lets the listener classes of this package start a search.
	static void startSearch(CommentsFragment fragment, String keyword) {
		fragment.search(keyword);
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	/**
	 * Always returns true. After this call, keywords pushed through setLocation no longer replace
	 * the user's own search.
	 */
	static boolean markSearched(CommentsFragment fragment) {
		fragment.searched = true;
		return true;
	}

	static CommentsFragment newInstance(CommentCurtainData data) {
		CommentsFragment f = new CommentsFragment();
		f.keyword = data.keyword;
		f.providerId = data.provider;
		return f;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each cast throws ClassCastException when the activity lacks the interface, so the host
		// must implement both ItemSelectListener and FragmentHelper.
		try {
			this.listener = (ItemSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement TweetSelectedListener");
		}
		try {
			this.helper = (FragmentHelper) activity;
		} catch (ClassCastException e2) {
			throw new ClassCastException(activity.toString() + " must implement FragmentHelper");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Saved values fill in only what newInstance did not set: a null provider id and an
			// empty keyword.
			if (savedInstanceState.containsKey("provider_id") && this.providerId == null) {
				this.providerId = savedInstanceState.getString("provider_id");
				new StringBuilder("... SocialProvider id restored: ").append(this.providerId);
			}
			if (savedInstanceState.containsKey("keyword") && this.keyword.isEmpty()) {
				this.keyword = savedInstanceState.getString("keyword");
				new StringBuilder("... keyword restored: ").append(this.keyword);
			}
		}
		// When no id is known, provider stays null. search and showKeyword read it without a
		// check, so an id must be supplied.
		if (this.providerId != null) {
			this.provider = this.helper.getProvider(this.providerId);
			new StringBuilder("... SocialProvider obtained: ").append(this.provider);
			return;
		}
		new StringBuilder("... - ERROR - unable to get SocialProvider: ").append(this.providerId);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new StringBuilder("onSaveInstanceState() - provider id: ").append(this.providerId).append(", keyword: ").append(this.keyword);
		outState.putString("provider_id", this.providerId);
		outState.putString("keyword", this.keyword);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(Layouts.fragment_tweet, container, false);
		this.searchInput = (EditText) rootView.findViewById(IdRes.search_keyword);
		this.searchButton = (Button) rootView.findViewById(IdRes.search_button);
		// Button clicks and list taps go to small listener classes, each holding this fragment.
		this.searchButton.setOnClickListener(new SubmitClickListener(this));
		this.authButton = (Button) rootView.findViewById(IdRes.startAuthorizationButton);
		this.feedList = (ListView) rootView.findViewById(IdRes.feed_list);
		this.progressWheel = rootView.findViewById(IdRes.progress_wheel);
		this.emptyView = (TextView) rootView.findViewById(IdRes.empty_view);
		// The empty view starts hidden and is not attached to the list, so nothing shows until a
		// search finishes or authorization is needed.
		this.emptyView.setVisibility(View.GONE);
		this.adapter = new MediaAdapter(getActivity());
		this.adapter.setSection(MetricManager.getInstance().getMetric(getActivity(), SectionLayout.LILLIPUTIAN_SQUARE_L11, null));
		this.feedList.setAdapter(this.adapter);
		this.feedList.setOnItemClickListener(new ItemClickListener(this));
		return rootView;
	}

	private void search(String keyword) {
		// When the provider is unavailable, only the auth button is revealed; the keyword, list
		// and progress state are left as they were.
		if (this.provider.isAvailable()) {
			this.authButton.setVisibility(View.GONE);
			this.keyword = keyword;
			// Clearing the list, showing the progress wheel and detaching the empty view before
			// the request keeps the empty message hidden while results load.
			this.adapter.setItems(new Vector<Content>());
			this.progressWheel.setVisibility(View.VISIBLE);
			this.feedList.setEmptyView(null);
			this.emptyView.setVisibility(View.GONE);
			this.provider.loadItems(new ResultCallback(this), keyword);
			return;
		}
		this.authButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// The adapter stays registered only between onStart and onStop.
		this.adapter.register();
		// Every start re-runs the search, so returning to the page refreshes its results.
		showKeyword(this.keyword);
	}

	@Override
	public final void onStop() {
		super.onStop();
		this.adapter.unregister();
	}

	// After a manual search the last keyword is kept; otherwise the given one is shown and searched.
	private void showKeyword(String keyword) {
		if (this.searched) {
			search(this.keyword);
		} else if (this.provider.isAvailable()) {
			this.emptyView.setText(getActivity().getString(StringIds.info_nocontent));
			this.searchInput.setText(keyword);
			search(keyword);
		} else {
			// For an unavailable provider, the list shows the authorization message as its empty
			// view, and the search call below then only reveals the auth button.
			this.progressWheel.setVisibility(View.GONE);
			this.emptyView.setText(getActivity().getString(StringIds.authorization_needed));
			this.feedList.setEmptyView(this.emptyView);
			this.searchInput.setText(keyword);
			search(keyword);
		}
	}

	@Override
	public final void setLocation(Object param) {
		// Parameters that are not Strings are ignored.
		if (param instanceof String) {
			showKeyword((String) param);
		}
	}
}
