/*
 * Supplies a support-library Fragment; FacebookProvider returns a new login fragment on each call.
 */
package com.eldelin.fuugo.b.fragments;

import android.support.v4.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment();
}
