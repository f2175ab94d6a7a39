/*
 * Contract for loading, refreshing and removing section data by address, and for selecting items
 * and pages.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.model.Content;

import java.util.Vector;

public interface SectionDataHandler {
    void addAddress(DataAddress dataAddress);

    Vector<Page> getItems();

    void loadAddress(DataAddress dataAddress);

    void loadConfig(PlayerConfig playerConfig, DataAddress dataAddress);

    void refreshAddress(DataAddress dataAddress);

    void removeAddress(DataAddress dataAddress);

    void removeItem(Content content);

    void selectItem(Content content);

    void selectPage(int i);
}
