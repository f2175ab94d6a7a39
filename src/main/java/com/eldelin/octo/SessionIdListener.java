/*
 * Handles the session's connect callback, whose string argument becomes the front end's auth id.
 * If the port is already bound, it finishes startup the same way PortBoundListener does: compare
 * the id with the one saved in default shared preferences, save the new one, and post the result
 * to the provider listener on the Handler.
 */
package com.eldelin.octo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.stream.api.ErrorListener;

import com.eldelin.fuugo.player.api.ProviderStateListener;

final class SessionIdListener implements ErrorListener {	
	final OctoFrontEnd frontEnd;
	final Context context;
	final ProviderStateListener listener;

	SessionIdListener(OctoFrontEnd parent, final Context context, ProviderStateListener listener) {
		this.frontEnd = parent;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void onError(String sId) {
		frontEnd.authId = sId;

		// The port stays -1 until PortBoundListener runs, so this only proceeds when the port
		// callback came first; a null id also stops here.
		if (frontEnd.port >= 0 && frontEnd.authId != null)
		{			
			boolean accountChanged = false;
			// Clearing started makes isStarting false once authentication is complete.
			frontEnd.started = false;
			
			// Compare with the id stored in preferences.
			String app_id = frontEnd.authId;
			String prev_id = PreferenceManager.getDefaultSharedPreferences(context).getString("com.eldelin.fuugo.frontend.authid.octo", "");
			
			if (!prev_id.isEmpty() && !prev_id.equals(app_id))
			{
				accountChanged = true;
			}

			// In any case, update the id.
			app_id = frontEnd.authId;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("com.eldelin.fuugo.frontend.authid.octo", app_id);
			editor.commit();
			
			// Dispatch
			final boolean accountChanged2 = accountChanged;					
			frontEnd.handler.post(new AuthCallbackRunnable(frontEnd, listener, accountChanged2));
		}
	}
}
