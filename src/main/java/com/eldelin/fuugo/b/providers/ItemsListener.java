/*
 * Receives a title and a Vector of AccountInfo; SocialProvider.loadItems takes it.
 */
package com.eldelin.fuugo.b.providers;

import java.util.Vector;

public interface ItemsListener {
    void onItemsLoaded(String title, Vector<AccountInfo> accounts);
}
