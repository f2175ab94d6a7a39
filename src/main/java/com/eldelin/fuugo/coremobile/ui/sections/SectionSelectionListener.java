/*
 * Selection listener that passes a chosen item, with its section and the layout's page, on to the
 * layout.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.model.Content;

final class SectionSelectionListener implements MediaItemSelectionListener {
    final PageLayout layout;
    final Section section;

    SectionSelectionListener(PageLayout pageLayout, Section section) {
        this.layout = pageLayout;
        this.section = section;
    }

    @Override
    public final void onMediaItemSelected(Content item) {
        // Selection is forwarded only while the layout has an event listener; otherwise it is
        // dropped.
        if (layout.eventListener != null) {
            new StringBuilder("onSelected() - ").append(item);
            layout.doSelection(layout.page, this.section, item);
        }
    }
}
