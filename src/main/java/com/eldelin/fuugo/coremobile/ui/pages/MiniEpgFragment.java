/*
 * Hosts a MiniEpgView for one live-stream id and forwards items chosen in it to the activity. The
 * id comes from newInstance or from the saved state. Each onStart activates the view and binds it
 * to the item that the activity's FragmentHelper returns for that id; onStop deactivates the view.
 * setLocation accepts only a Program, so an update from the pager rebinds the view only when the
 * current item is a Program.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainListener;
import com.eldelin.fuugo.coremobile.ui.curtain.MiniEpgView;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;

public final class MiniEpgFragment extends Fragment implements CurtainListener, Locatable {

	private int livestreamId;
	private FragmentHelper helper;
	private MiniEpgView epgView;

	public MiniEpgFragment() {
		// -1 marks an unset id; onCreate restores a saved id only while the id is still -1.
		this.livestreamId = -1;
		this.helper = null;
	}

	/**
	 * The pager passes the media item's getId() as itemId.
	 */
	static MiniEpgFragment newInstance(int itemId) {
		MiniEpgFragment f = new MiniEpgFragment();
		f.livestreamId = itemId;
		return f;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.helper = (FragmentHelper) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentHelper");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("livestream_id") && this.livestreamId == -1) {
			this.livestreamId = savedInstanceState.getInt("livestream_id");
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("livestream_id", this.livestreamId);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.epgView = (MiniEpgView) inflater.inflate(Layouts.epg_mini, container, false);
		this.epgView.epgList.setOnTouchListener(null);
		// This fragment receives the view's selection and close events through CurtainListener.
		this.epgView.setCurtainEventListener(this);
		return this.epgView;
	}

	@Override
	public final void setLocation(Object param) {
		// Any other value, null included, leaves the view bound as it was.
		if (param instanceof Program) {
			this.epgView.bindMediaItem((Program) param);
		} else {
			new StringBuilder("update() - WARNING - unexpected param: ").append(param);
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		this.epgView.activate();
		// setLocation is used here so that a result that is not a Program leaves the view unbound.
		setLocation(this.helper.getMediaItem(this.livestreamId));
	}

	@Override
	public final void onStop() {
		super.onStop();
		this.epgView.deactivate();
	}

	@Override
	public final void onItemSelected(Content mediaItem) {
		new StringBuilder("onMediaItemSelected() - ").append(mediaItem);
		// Selections are dropped when the activity does not implement MediaItemSelectionListener.
		if (getActivity() instanceof MediaItemSelectionListener) {
			((MediaItemSelectionListener) getActivity()).onMediaItemSelected(mediaItem);
		}
	}

	@Override
	public final void onClose() {
	}
}
