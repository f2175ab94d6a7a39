/*
 * Hides the soft keyboard on the login screen whenever the attached view gains focus; losing focus
 * does nothing.
 */
package com.eldelin.fuugo.core;

import android.view.View;

final class FocusListener implements View.OnFocusChangeListener {
  final NativeLoginActivity activity;

  FocusListener(NativeLoginActivity activity) {
    this.activity = activity;
  }

  @Override public final void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) activity.hideKeyboard();
  }
}
