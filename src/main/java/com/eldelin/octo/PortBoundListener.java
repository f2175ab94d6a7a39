/*
 * Handles the session's port-bound callback by recording the port on the front end. Once a session
 * id is also known, it ends the starting phase, compares that id with the one saved in default
 * shared preferences, saves the new one and posts the comparison result to the provider listener
 * on the front end's Handler. SessionIdListener repeats these steps, so the later of the two
 * callbacks completes startup.
 */
package com.eldelin.octo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eldelin.fuugo.player.api.ProviderStateListener;

final class PortBoundListener implements com.prirono.android.a.f {
	final OctoFrontEnd frontEnd;
	final Context context;
	final ProviderStateListener listener;

	PortBoundListener(OctoFrontEnd parent, final Context context, final ProviderStateListener listener) {
		this.frontEnd = parent;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void a(final String ip, final int port)
	{
		new StringBuilder("onPortBound() - running on: ").append(ip).append(":").append(port);
	
		// Update status
		frontEnd.port = port;

		if (frontEnd.port >= 0 && frontEnd.authId != null)
		{			
			boolean accountChanged = false;
			frontEnd.started = false;
			
			// Compare with the id stored in preferences.
			String app_id = frontEnd.authId;
			String prev_id = PreferenceManager.getDefaultSharedPreferences(context).getString("com.eldelin.fuugo.frontend.authid.octo", "");
			
			// A missing stored id reads as empty, so the first id ever saved never counts as an
			// account change.
			if (!prev_id.isEmpty() && !prev_id.equals(app_id))
			{
				accountChanged = true;
			}

			// In any case, update the id.
			app_id = frontEnd.authId;			
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("com.eldelin.fuugo.frontend.authid.octo", app_id);
			editor.commit();
						
			// Dispatch to the listener
			final boolean accountChanged2 = accountChanged;
			frontEnd.handler.post(new AuthCallbackRunnable(frontEnd, listener, accountChanged2));
		}
	}
}
