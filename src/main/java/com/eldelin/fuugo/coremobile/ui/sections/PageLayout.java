/*
 * Builds a column of section panels inside this LinearLayout from a Page and sends what the user
 * picks in them to a SectionDataHandler. setPage tears down the current panels (showControls, then
 * release on each), empties the panel list and the child views, and inflates one panel per
 * section. The panel type depends on the section's layout name and on whether the device is a
 * television. Every MediaItemSectionTable shares the one loader, which refreshSections clears.
 * doSelection maps the picked Content's type to a handler call; for internal advertisement links
 * it resolves page, section and item indexes and calls itself again for the target item.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerConfigs;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.TypedContainer;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.base.Section;

import java.util.Vector;

public class PageLayout extends LinearLayout { 
  
  /**
   * One loader instance is handed to every MediaItemSectionTable that addTable builds, so all
   * table panels share it; refreshSections clears it.
   */
  private Navigator mediaItemLoader = new MediaItemLoader();
  
  Page page = null;
  
  /**
   * Each panel is added here and then with addView, so this list mirrors the child views in order;
   * setPage empties both together.
   */
  private Vector<SectionPanel> sections = new Vector<SectionPanel>();
  
  /**
   * Receives the outcome of doSelection; it must be set through setEventListener before any
   * selection that reaches a handler call, or that call throws NullPointerException.
   */
  SectionDataHandler eventListener = null;
  
  public PageLayout(Context context, AttributeSet attr) {
    super(context, attr);
  }
  
  @Override 
  protected void onFinishInflate() {
    super.onFinishInflate();
  }
  
  /**
   * The old panels get showControls and then release before the list is cleared, because after
   * sections.clear() they can no longer be reached. page must be non-null, since
   * buildSectionLayouts reads page.sections.
   */
  public void setPage(Page page) {
    Log.v("layout", "setPage() - " + page);
    this.page = page;
    
    releaseSections();
    pauseSections();
    
    sections.clear();
    removeAllViews();
    
    buildSectionLayouts();
  }

  public void setEventListener(SectionDataHandler eventListener) {
    this.eventListener = eventListener;
  }
  
  /**
   * Matches by id rather than by object, so a Section instance from elsewhere with the same id
   * still matches; the loop does not stop, so every matching panel gets the listener.
   */
  public void setSelectionListenerTo(Section otherSection, MediaItemSelectionListener selectionListener) {
    for (SectionPanel panel : sections) {
      if (panel.getSection().getId() == otherSection.getId()) {
        panel.setMediaItemSelectionListener(selectionListener);
      }
    }
  }
  
  /**
   * Only panels that report isLoaded are started; the rest are left as they are.
   */
  public final void resumeAutoPlay() {
    for (SectionPanel panel : sections) {
      if (panel.isLoaded()) {
        panel.start();
      }
    }
  }
  
  /**
   * Panels and views stay in place; each panel gets showControls, then the shared loader is
   * cleared.
   */
  public final void refreshSections() {
    releaseSections();
    mediaItemLoader.clear();
  }
  
  private void releaseSections() {
    for (SectionPanel panel : sections) {
      panel.showControls();
    }
  }
  
  private void buildSectionLayouts() {
    Log.v("layout", "buildSectionLayouts() - " + page);
    // Only entries that are com.eldelin.fuugo.sections.Section are built; any other Section is
    // skipped without a log. layoutName must be non-null, since equals is called on it.
    for (Section section : page.sections) {
      Log.v("layout", "... " + section);
      
      if (section instanceof com.eldelin.fuugo.sections.Section) {
        com.eldelin.fuugo.sections.Section dataSection = (com.eldelin.fuugo.sections.Section) section;
        String layoutName = dataSection.layoutName;
        
        boolean isTv = MobileApplication.isTelevision(getContext());
        // On a television every supported name becomes a d-pad table. "flipper" has no television
        // branch and falls through to the warning, so that section gets no panel.
        if (isTv) {
          if (layoutName.equals("gallery_promo")) {
            addTable(dataSection, true);
          } else if (layoutName.equals("table")) {
            addTable(dataSection, true);
          } else if (layoutName.equals("gallery")) {
            addTable(dataSection, true);
          } else if (layoutName.equals("webview")) {
            addTable(dataSection, true);
          } else if (layoutName.equals("pager")) {
            addTable(dataSection, true);
          } else {
            Log.v("layout", "... - WARNING - unsupported layout type: " + section + ", " + layoutName);
          }
        } else {
          
          // gallery_promo and gallery inflate the same view; the promo variant centers focus and
          // uses a per-section listener, while the plain gallery uses a LayoutSelectionListener
          // bound to this layout.
          if (layoutName.equals("gallery_promo")) {
            GallerySectionLayout sectionLayout = (GallerySectionLayout) ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Layouts.section_gallery, null);
            sectionLayout.setSection(dataSection);
            sectionLayout.setFocusToCenter(true);
            sectionLayout.setMediaItemSelectionListener(createSelectionListener(dataSection));
            applySectionSpacing(sectionLayout);
            sections.add(sectionLayout);
            addView(sectionLayout);
          } else if (layoutName.equals("table")) {
            addTable(dataSection, false);
          } else if (layoutName.equals("gallery")) {
            GallerySectionLayout sectionLayout = (GallerySectionLayout) ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Layouts.section_gallery, null);
            sectionLayout.setSection(dataSection);
            sectionLayout.setMediaItemSelectionListener(new LayoutSelectionListener(this));
            applySectionSpacing(sectionLayout);
            sections.add(sectionLayout);
            addView(sectionLayout);
          } else if (layoutName.equals("flipper")) {
            FlipperSectionLayout sectionLayout = (FlipperSectionLayout) ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Layouts.section_flipper, null);
            sectionLayout.setSection(dataSection);
            sectionLayout.setMediaItemSelectionListener(new IgnoringSelectionListener(this));
            applySectionSpacing(sectionLayout);
            sections.add(sectionLayout);
            addView(sectionLayout);
          } else if (layoutName.equals("webview")) {
            
            // The webview panel is the only non-TV branch that gets no selection listener.
            WebViewSectionLayout sectionLayout = (WebViewSectionLayout) ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Layouts.section_webview, null);
            sectionLayout.setSection(dataSection);
            applySectionSpacing(sectionLayout);
            sections.add(sectionLayout);
            addView(sectionLayout);
          } else if (layoutName.equals("pager")) {
            // The pager skips applySectionSpacing, so it gets no margin or padding set here; it
            // has auto scaling off and a user-defined maximum row count.
            ViewPagerSectionLayout sectionLayout = (ViewPagerSectionLayout) ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(Layouts.section_view_pager, null);
            sectionLayout.setAutoScaling(false);
            sectionLayout.setRowCountPolicy(RowCountPolicy.USER_DEFINED_MAX_ROWS);
            sectionLayout.setSection(dataSection);
            sectionLayout.setMediaItemSelectionListener(createSelectionListener(dataSection));
            sections.add(sectionLayout);
            addView(sectionLayout);
          } else {
            Log.v("layout", "... - WARNING - unknown layout type: " + section + ", " + layoutName);
          }
          
        }
      }
    }
  }
  
  /**
   * Advertisement sections get an AdSectionTable with no loader and no d-pad setting. All other
   * types get a MediaItemSectionTable with the shared loader. The column count comes from the
   * MetricManager metric for the section's layoutType and loader.
   */
  private void addTable(com.eldelin.fuugo.sections.Section dataSection, boolean useDpadMode) {
    SectionTable sectionLayout;
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (dataSection.getType() == ContentType.ADVERTISEMENT) {
      sectionLayout = (AdSectionTable) inflater.inflate(Layouts.section_ad_table, null);
    } else {
      sectionLayout = (MediaItemSectionTable) inflater.inflate(Layouts.section_media_item_table, null);
      ((MediaItemSectionTable) sectionLayout).setMediaItemLoader(mediaItemLoader);
      ((MediaItemSectionTable) sectionLayout).setDpadNavigationEnabled(useDpadMode);
    }
    sectionLayout.setSection(dataSection);
    sectionLayout.setNroOfColumns(MetricManager.getInstance().getMetric(getContext(), dataSection.layoutType, dataSection.loader).columns);
    sectionLayout.setMediaItemSelectionListener(createSelectionListener(dataSection));
    
    applySectionSpacing(sectionLayout);
    
    sections.add(sectionLayout);
    addView(sectionLayout);
  }
  
  private void applySectionSpacing(View sectionLayout) {
    // Full width with wrapped height; the bottom margin separates consecutive sections, and
    // setPadding replaces any padding the inflated view had.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(0, 0, 0, getContext().getResources().getDimensionPixelSize(DimenRes.spacer_section_vertical));
    
    int verticalPadding = getContext().getResources().getDimensionPixelSize(DimenRes.padding_section_vertical);
    int horizontalPadding = getContext().getResources().getDimensionPixelSize(DimenRes.padding_section_horizontal);
    sectionLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    sectionLayout.setLayoutParams(params);
  }
  
  /**
   * Matches the exact Section object, not its id, and stops at the first match; if nothing matches
   * it only logs.
   */
  public void setActive(com.eldelin.fuugo.sections.Section section, boolean b) {
    for (SectionPanel panel : sections) {
      if (panel.getSection() == section) {
        panel.setActive(b);
        return;
      }
    }
    Log.v("layout", "setActive() - unable to find Section: " + section);
  }
  
  private MediaItemSelectionListener createSelectionListener(com.eldelin.fuugo.sections.Section dataSection) {
    return new SectionSelectionListener(this, dataSection);
  }
  
  /**
   * Builds the page/section/item address first, then branches on the content type. Most branches
   * pass either that address or a selected-section address to the handler. Unknown types only log.
   */
  final void doSelection(final Page dataPage, final Section dataSection, Content dataContent) {
    DataAddress da = DataAddress.ofContent(dataPage.getPageId(), dataSection.getId(), dataContent.getId());
    ContentType type = dataContent.getType();
    // Only expanded search containers act: a playlist inner type adds the address, a show inner
    // type removes it, and anything else loads a player config. A collapsed container does
    // nothing.
    if (type == ContentType.SEARCH) {
      TypedContainer seman = (TypedContainer) dataContent;
      if (seman.isExpanded()) {
        ContentType innerType = seman.getContentType();
        if (innerType == ContentType.PLAYLIST) {
          eventListener.addAddress(da);
        } else if (innerType == ContentType.SHOW) {
          eventListener.removeAddress(da);
        } else {
          PlayerConfig config = PlayerConfigs.getPlayerConfig(dataContent);
          DataAddress address = DataAddress.ofContent(dataPage.getPageId(), dataSection.getId(), dataContent.getId());
          eventListener.loadConfig(config, address);
        }
      }
    } else if (type == ContentType.MOVIE) {
      eventListener.loadAddress(da);
    } else if (type == ContentType.APPLICATION) {
      eventListener.selectItem(dataContent);
    } else if (type == ContentType.SHOW) {
      eventListener.removeAddress(da);
    } else if (type == ContentType.PLAYLIST) {
      PlayerConfig config = PlayerConfigs.getPlayerConfig(dataContent);
      eventListener.loadConfig(config, da);
    } else if (type == ContentType.CLIP) {
      PlayerConfig config = PlayerConfigs.getPlayerConfig(dataContent);
      // Clips inside a PlaylistSection keep the plain content address; clips elsewhere use a
      // selected-section address built from the same three ids.
      if (dataSection instanceof PlaylistSection) {
        eventListener.loadConfig(config, da);
      } else {
        DataAddress address = DataAddress.ofSelectedSection(dataPage.getPageId(), dataSection.getId(), dataContent.getId());
        eventListener.loadConfig(config, address);
      }
    } else if (type == ContentType.ADVERTISEMENT) {
      String link = dataContent.getMetadata(MetadataField.LINK);
      if (link.contains("internal")) {
        String normalized = link.substring(link.indexOf("://") + 3);
        String refs[] = normalized.split("/");
        if (refs.length == 1) {
          try {
            int i = Integer.valueOf(refs[0]);
            eventListener.selectPage(i);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        } else if (refs.length == 3) {
          try {
            int i = Integer.valueOf(refs[0]);
            int j = Integer.valueOf(refs[1]);
            int k = Integer.valueOf(refs[2]);
            Vector<Page> pages = eventListener.getItems();
            // A page or section index at or past the end of its list does nothing. An item index
            // past the end logs the section's items and falls back to selectPage.
            if (i < pages.size()) {
              Page page2 = pages.get(i);
              Log.v("layout", "... page: " + page2);
              Vector<Section> sections2 = page2.sections;
              if (j < sections2.size()) {
                final Section section2 = sections2.get(j);
                Log.v("layout", "... section: " + section2);
                Vector<Content> items = section2.getChildren();
                if (k < items.size()) {
                  final Content item = items.get(k);
                  // The identity check stops an ad from re-selecting itself directly. Any other
                  // item is re-dispatched with its own page and section, so a show target opens
                  // its page and an ad target may recurse again.
                  if (item != dataContent) {
                    if (item.getType() == ContentType.SHOW) {
                      eventListener.selectPage(i);
                    } else {
                      Log.v("layout", "... item: " + item);
                      // simulate click on item
                      doSelection(page2, section2, item);
                    }
                  }
                } else {
                  for (Content video : items) {
                    Log.v("layout", "... ... " + video);
                  }
                  eventListener.selectPage(i);
                }
              }
            }
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        } 
      } else {
        // Advertisement links without "internal" hand the ad itself to removeItem.
        eventListener.removeItem(dataContent);
      }
    } else if (type == ContentType.LIVESTREAM) {
      // Live streams always load with a selected-section address, whatever kind of section holds
      // them.
      PlayerConfig config = PlayerConfigs.getPlayerConfig(dataContent);
      DataAddress address = DataAddress.ofSelectedSection(dataPage.getPageId(), dataSection.getId(), dataContent.getId());
      eventListener.loadConfig(config, address);
    } else if (type == ContentType.PRODUCT) {
      PlayerConfigs.getPlayerConfig(dataContent);
      eventListener.refreshAddress(da);
    } else {
      Log.v("layout", "doSelection() - WARNING - unsupported content type: " + dataContent);
    }
  }
  
  /**
   * Calls release on every panel but keeps them in the list; resumeAutoPlay can start them again.
   */
  public final void pauseSections() {
    for (SectionPanel panel : sections) {
      panel.release();
    }
  }

  @Deprecated
  public void setNavigateUpFocusId(int navigateUpFocusId) {
    // Only the first panel can ever match, because of the firstElement check and the break;
    // nothing happens if it is not a MediaItemSectionTable. An empty list never reaches
    // firstElement.
    for (SectionPanel panel : sections) {
      if (panel instanceof MediaItemSectionTable) {
        if (panel == sections.firstElement()) {
          ((MediaItemSectionTable) panel).setNavigateUpFocusId(navigateUpFocusId);
          break;
        }
      }
    }
  }
  
}
