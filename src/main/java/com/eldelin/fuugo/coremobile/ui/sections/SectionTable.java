/*
 * Base for section panels that lay out media items in a TableLayout under a title TextView. The
 * constructor reads supportsDecorations from the SectionLayout styleable, and onFinishInflate
 * finds the table by id and gives it a fade-in layout animation. Callers set the column count.
 * When equalizeColumns is on, onMeasure uses that count to give every nested table cell the same
 * width before the normal LinearLayout measure runs.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.StyleableRes;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.sections.Section;

public abstract class SectionTable extends LinearLayout implements SectionPanel {
  
  public SectionTable(Context context, AttributeSet attr) {
    super(context, attr);
    
    // Instance field initializers, including supportsDecorations = false, run right after super(),
    // so the value read here is not overwritten afterwards.
    TypedArray styles = context.obtainStyledAttributes(attr, StyleableRes.SectionLayout);
    supportsDecorations = styles.getBoolean(StyleableRes.SectionLayout_supportsDecorations, false);
    styles.recycle();
  }
  
  /**
   * Null until onFinishInflate. The inflated layout must contain IdRes.tableLayout, or
   * setLayoutAnimation throws NullPointerException.
   */
  protected TableLayout gridLayout = null;
  
  protected Handler handler = new Handler();
  
  /**
   * Stays 0 until setNroOfColumns is called; addTable sets it from the section's metric.
   */
  protected int columnCount = 0;

  boolean equalizeColumns = false;
  
  boolean supportsDecorations = false;

  public void setNroOfColumns(int nroOfColumns) {
    this.columnCount = nroOfColumns;
  }

  public int getNroOfColumns() {
    return columnCount;
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    this.gridLayout = (TableLayout) findViewById(IdRes.tableLayout);
    
    LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(
        getContext(), AnimRes.fade_in));
    gridLayout.setLayoutAnimation(controller);
  }
  
  protected void setTitleAndDescription(Section dataSection) {
    // The inflated layout must contain a TextView with IdRes.textView; only the TITLE metadata is
    // shown.
    TextView heading = (TextView) findViewById(IdRes.textView);
    heading.setText(dataSection.getMetadata(MetadataField.TITLE));
  }
  
  public final void hideTitle() {
    TextView heading = (TextView) findViewById(IdRes.textView);
    heading.setVisibility(View.GONE);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(parentWidth, parentHeight);
    
    // When this is on, columnCount must be positive, or the division below throws
    // ArithmeticException.
    if (equalizeColumns) {
    final int horizontalSpacing = getContext().getResources().getDimensionPixelSize(
        DimenRes.spacer_media_item_horizontal);
    
    // Padding and the gaps between columns come off the width first. For example, width 1080,
    // padding 24 per side, 3 columns and a 16 px spacer give 1080 - 48 - 32 = 1000.
    int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight() - ((columnCount - 1) * horizontalSpacing);
    
    // give every cell of the nested table rows the same share of the available width
    for (int i = 0, n = getChildCount(); i < n; i++) {
      View child = getChildAt(i);
      if (child instanceof LinearLayout) {
        LinearLayout scroller = (LinearLayout) child;
        for (int j = 0, m = scroller.getChildCount(); j < m; j++) {
          View subChild = scroller.getChildAt(j);
          if (subChild instanceof FrameLayout) {
            FrameLayout subLayout = (FrameLayout) subChild;
            for (int k = 0, l = subLayout.getChildCount(); k < l; k++) {
              View subSubChild = subLayout.getChildAt(k);
              if (subSubChild instanceof TableLayout) {
                TableLayout subSubLayout = (TableLayout) subSubChild;
                
                for (int u = 0, v = subSubLayout.getChildCount(); u < v; u++) {
                  View subSubSubChild = subSubLayout.getChildAt(u);
                  if (subSubSubChild instanceof TableRow) {
                    TableRow tableRow = (TableRow) subSubSubChild;
                    
                    for (int w = 0, x = tableRow.getChildCount(); w < x; w++) {
                      View tableRowChild = tableRow.getChildAt(w);
                      
                      ViewGroup.LayoutParams lp = tableRowChild.getLayoutParams();
                      // Integer division: 1000 / 3 gives 333 per cell and drops the remainder.
                      // Each cell must already have LayoutParams.
                      lp.width = (availableWidth / columnCount);
                    }
                    
                  }
                }
                
              }
            }
          }
        }
      }
    }
    }
    
    // The parent measure uses the cell widths set above, and it records its own size in place of
    // the one set at the start.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
