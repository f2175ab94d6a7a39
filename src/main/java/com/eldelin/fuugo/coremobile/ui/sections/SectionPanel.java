package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.data.media.base.sections.Section;

/**
 * A panel showing one section, with focus, activation and release control.
 */
public interface SectionPanel {
    void clearFocus();

    com.eldelin.fuugo.data.media.base.Section getSection();

    boolean isLoaded();

    void release();

    void setActive(boolean z);

    void setMediaItemSelectionListener(MediaItemSelectionListener mediaItemSelectionListener);

    void setSection(Section section);

    void showControls();
}
