/*
 * Shows a LoginDialog as soon as it is created. When the dialog reports a Facebook sign-in, its
 * access token and the configured login key go to FacebookLoginActivity. That activity's result is
 * passed on: RESULT_OK with "LoginOK" finishes this activity with RESULT_OK and any round-trip
 * address. Cancelling the dialog finishes it with RESULT_CANCELED.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.ui.dialogs.LoginDialog;
import com.eldelin.fuugo.core.ui.dialogs.LoginDialogConfig;
import com.eldelin.fuugo.b.fragments.LoginListener;

public class LoginChooserActivity extends FragmentActivity implements LoginListener
{
	LoginDialog dialogFragment;

	private int requestCode;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LoginDialogConfig config = new LoginDialogConfig();
		config.size = 1;

		dialogFragment = LoginDialog.newInstance(config);
		dialogFragment.callback = new LoginChooserListener(this);

		// A login wall shows the dialog background and uses request code 22; any other paywall
		// uses 23. onActivityResult does not check this code.
		if (((MobileApplication) getApplication()).csmConfig.paywallType == PaywallType.LOGINWALL)
		{
			dialogFragment.showBackground = true;
			requestCode = 22;
		}
		else
		{
			requestCode = 23;
		}

		dialogFragment.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.login.dialog");

	}

	@Override
	public final void onLoginSuccess(String fbAccessToken)
	{
		Intent loginIntent = new Intent(this, FacebookLoginActivity.class);
		loginIntent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", ((MobileApplication) getApplication()).csmConfig.loginKey);
		loginIntent.putExtra("fbAccessToken", fbAccessToken);
		startActivityForResult(loginIntent, requestCode);
	}

	@Override
	public final void onLoginCancelled()
	{
		finishCancelled();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		new StringBuilder().append("onActivityResult() ").append(requestCode).append(" ").append(resultCode).append(" ").append(data);
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries "LoginOK" finishes here; any other result returns without
		// a setResult or finish call.
		if (resultCode == RESULT_OK && data.hasExtra("LoginOK"))
		{
			Intent returnIntent = new Intent();

			// The round-trip address is forwarded only when this activity's caller supplied one.
			if (getIntent().hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"))
			{
				returnIntent.putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip",
						(Parcelable) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"));
			}

			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	final void finishCancelled()
	{
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
}
