/*
 * Contract for a panel that shows one section and can be started, activated, released and given a
 * selection listener.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.sections.Section;

public interface SectionPanel {
    void clearFocus();

    Section getSection();

    boolean isLoaded();

    void release();

    void setActive(boolean active);

    void setMediaItemSelectionListener(MediaItemSelectionListener mediaItemSelectionListener);

    void setSection(Section section);

    void showControls();

    void start();
}
