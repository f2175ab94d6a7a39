package com.eldelin.fuugo.coremobile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.coremobile.ui.epg.TimetableBuilder;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
 * Channel x time grid of the horizontal EPG. Each channel is a row of its programmes, laid out by
 * start and end time; one page covers one day and scrolls sideways, three hours to a screen width.
 * The channels are paged vertically, pageSize rows at a time. Programme lists are loaded per channel
 * and day when a page first shows them.
 */
public final class HorizontalEpgView extends LinearLayout implements ContentObserver
{
	/**
	 * Width scale: one screen width is 180 minutes. On a 1080 px screen a 90-minute programme is
	 * 540 px, and a whole day is 8640 px.
	 */
	static final int HOURS_PER_SCREEN = 3;
	/**
	 * Must divide 1440. With 100, the 15th slot would run past midnight, and so would page.end.
	 */
	static final int SLOT_MINUTES = 60;

	/** Moves the now-marker once a minute while the dialog is visible. */
	public final EpgTicker ticker = new EpgTicker();

	EpgItemActionListener itemActionListener = null;
	EpgMarker geometryListener = null;

	/* channels: all of them, the page shown, and the one holding focus */
	public final Vector<Content> allItems = new Vector<Content>();
	public Vector<Content> visibleItems = new Vector<Content>();
	/**
	 * Same collection as allItems, not a copy.
	 */
	final Collection<Content> channels = allItems;
	public Content focusedItem = null;
	Content selectedDetail = null;
	public int pageSize = 5;
	public boolean animating = false;

	/* one page per day, from today on */
	public final Vector<EpgPage> days = new Vector<EpgPage>();
	public EpgPage currentPage = null;

	public final TextView headerView;
	public final LinearLayout contentView;
	public final LinearLayout channelColumn;
	final HorizontalScrollView scrollView;
	public final FrameLayout programGrid;
	final LinearLayout slotHeader;
	final LinearLayout rowContainer;
	final View marker;
	int fullScreenWidth;

	private final int rowHeight;
	private final int gap;
	private final MediaItemLoader loader = new MediaItemLoader();
	private final Vector<String> requested = new Vector<String>();

	public HorizontalEpgView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		rowHeight = (int) (48 * density);
		gap = Math.max(1, (int) density);
		fullScreenWidth = getFullScreenWidth();

		headerView = new TextView(context);
		headerView.setTextColor(Color.WHITE);
		addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		contentView = new LinearLayout(context);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		channelColumn = new LinearLayout(context);
		channelColumn.setOrientation(VERTICAL);
		// Half a row of padding lines the channels up with slotHeader, which is half a row high.
		channelColumn.setPadding(0, rowHeight / 2, 0, 0);
		contentView.addView(channelColumn, new LayoutParams((int) (120 * density), LayoutParams.MATCH_PARENT));

		scrollView = new HorizontalScrollView(context);
		contentView.addView(scrollView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		programGrid = new FrameLayout(context);
		scrollView.addView(programGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		programGrid.addView(grid);
		slotHeader = new LinearLayout(context);
		grid.addView(slotHeader, new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight / 2));
		rowContainer = new LinearLayout(context);
		rowContainer.setOrientation(VERTICAL);
		grid.addView(rowContainer);
		marker = new View(context);
		marker.setBackgroundColor(Color.RED);
		marker.setVisibility(GONE);
		programGrid.addView(marker, new FrameLayout.LayoutParams((int) (2 * density), FrameLayout.LayoutParams.MATCH_PARENT));

		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new EpgGlobalLayoutListener(this));
	}

	/** Width of the screen in pixels; a screen width shows HOURS_PER_SCREEN hours of a day. */
	static int getFullScreenWidth()
	{
		// The whole display's width, not this view's. It is read once in the constructor, so a
		// rotation does not update it.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public void setGeometryListener(EpgMarker listener)
	{
		this.geometryListener = listener;
	}

	public void setMediaItemFocusListener(EpgItemActionListener listener)
	{
		this.itemActionListener = listener;
	}

	/**
	 * Shows the given channels from the first, on today's page; there are as many day pages as the
	 * channels' EPG_DAYS allow, at least one.
	 */
	public void setMediaItems(Vector<Content> items)
	{
		allItems.clear();
		allItems.addAll(items);
		// A copy of the first page, so later changes to allItems do not show through.
		visibleItems = new Vector<Content>(allItems.subList(0, Math.min(pageSize, allItems.size())));
		selectedDetail = allItems.isEmpty() ? null : allItems.firstElement();

		int dayCount = 1;
		for (Content item : allItems)
		{
			// The largest EPG_DAYS of any channel. A missing value counts as 0, and dayCount stays
			// at least 1.
			dayCount = Math.max(dayCount, item.getIntMetadata(MetadataField.EPG_DAYS, 0));
		}
		// Midnight today in local time. createPage moves this one calendar on, so the pages follow
		// one another.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		days.clear();
		for (int i = 0; i < dayCount; i++)
		{
			days.add(createPage(day));
		}
		// days holds at least one page, so firstElement cannot throw.
		currentPage = days.firstElement();

		loader.addObserver(this);
		updateChannels();
		updateTimeLabel();
		updateItems(currentPage);
		updateMargins(currentPage);
		marker.setVisibility(currentPage == getActivePage() ? VISIBLE : GONE);
		relocateMarker();
	}

	/** Moves the calendar on by one day. */
	private static EpgPage createPage(Calendar day)
	{
		EpgPage page = new EpgPage();
		page.start = day.getTime();
		// 24 slots at 60 minutes. Slots add fixed minutes, so across a daylight-saving change the
		// page ends an hour off midnight.
		for (int minutes = 0; minutes < 24 * 60; minutes += SLOT_MINUTES)
		{
			Date start = day.getTime();
			day.add(Calendar.MINUTE, SLOT_MINUTES);
			page.slots.add(new EpgTimeSlot(start, day.getTime()));
		}
		page.end = day.getTime();
		return page;
	}

	/** Remembers the channel whose row holds focus; the key listener pages from it. */
	public void setFocusToItem(Content item)
	{
		this.focusedItem = item;
	}

	/** The page of today, or null when no page holds the present time. */
	public EpgPage getActivePage()
	{
		Date now = new Date();
		for (EpgPage page : days)
		{
			// Start inclusive, end exclusive: midnight belongs to the new day.
			if (!now.before(page.start) && now.before(page.end))
			{
				return page;
			}
		}
		return null;
	}

	/** True when focus is on the first programme of a row and there is an earlier day. */
	public boolean shouldShowPreviousPage()
	{
		if (days.indexOf(currentPage) <= 0)
		{
			return false;
		}
		View focused = programGrid.findFocus();
		return focused != null && focused.getParent() instanceof ViewGroup
				&& ((ViewGroup) focused.getParent()).indexOfChild(focused) == 0;
	}

	public void updateTimeLabel()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentPage.start);
		headerView.setText(DateUtils.formatCompactDate(calendar));
	}

	/** Rebuilds the channel column for the visible channels. */
	void updateChannels()
	{
		channelColumn.removeAllViews();
		for (Content item : visibleItems)
		{
			String number = item.getMetadata(MetadataField.LOGICAL_NUMBER);
			String title = item.getMetadata(MetadataField.TITLE);
			// Number "12" and title "News" give "12. News"; an empty or missing number shows the
			// title alone.
			TextView label = createCell(number == null || number.isEmpty() ? title : number + ". " + title);
			label.setOnFocusChangeListener(new EpgDetailFocusListener(this, item));
			channelColumn.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
		}
	}

	/**
	 * Rebuilds the rows of the visible channels with the page's programmes (a row without any gets
	 * one empty cell) and asks for the programmes not loaded yet.
	 */
	public void updateItems(EpgPage page)
	{
		// Read before the rows are removed, since removing them drops the focus.
		boolean hadFocus = rowContainer.hasFocus();
		slotHeader.removeAllViews();
		for (EpgTimeSlot slot : page.slots)
		{
			TextView label = new TextView(getContext());
			label.setTextColor(Color.WHITE);
			label.setText(DateUtils.formatShortTime(slot.start));
			slotHeader.addView(label);
		}
		rowContainer.removeAllViews();
		for (Content item : visibleItems)
		{
			LinearLayout row = new LinearLayout(getContext());
			row.setTag(item);
			if (item instanceof Program)
			{
				Program program = (Program) item;
				Vector<Scheduled> programmes = program.findBetween(page.start, page.end);
				// One request per channel and day. The key never leaves requested, so a day that
				// loads nothing is not asked for again.
				String key = program.getId() + "@" + page.start.getTime();
				if (programmes.isEmpty() && TimetableBuilder.supportsEpgDays(program) && !requested.contains(key))
				{
					requested.add(key);
					loader.put(program, page.start);
				}
				for (Scheduled scheduled : programmes)
				{
					TextView cell = createCell(scheduled.getMetadata(MetadataField.TITLE));
					cell.setTag(scheduled);
					cell.setOnClickListener(new EpgItemClickListener(this, program, scheduled));
					cell.setOnFocusChangeListener(new EpgItemFocusListener(this, program, scheduled));
					row.addView(cell);
				}
			}
			// Non-Program channels and days without programmes get one blank cell spanning the
			// day, which keeps the row focusable.
			if (row.getChildCount() == 0)
			{
				row.addView(createCell(""));
			}
			rowContainer.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));
		}
		if (hadFocus)
		{
			showDetail(focusedItem != null ? focusedItem : selectedDetail);
		}
	}

	/** Sizes the time labels and programmes by their times and places each programme at its start. */
	public void updateMargins(EpgPage page)
	{
		for (int i = 0; i < slotHeader.getChildCount(); i++)
		{
			// Call updateItems with the same page first; more header labels than slots would
			// throw.
			EpgTimeSlot slot = page.slots.get(i);
			slotHeader.getChildAt(i).setLayoutParams(new LayoutParams(widthOf(slot.start, slot.end), LayoutParams.MATCH_PARENT));
		}
		for (int r = 0; r < rowContainer.getChildCount(); r++)
		{
			ViewGroup row = (ViewGroup) rowContainer.getChildAt(r);
			Date last = page.start;
			for (int i = 0; i < row.getChildCount(); i++)
			{
				View cell = row.getChildAt(i);
				LayoutParams params;
				if (cell.getTag() instanceof Scheduled)
				{
					Scheduled scheduled = (Scheduled) cell.getTag();
					// Overlaps are cut at the previous programme's end, and anything past the page
					// end is cut at it. At 1080 px, 23:30–01:00 draws from 00:00, 360 px less the
					// gap; a following 01:30–02:00 gets a 180 px left margin.
					Date start = scheduled.getStart().before(last) ? last : scheduled.getStart();
					Date end = scheduled.getEnd().after(page.end) ? page.end : scheduled.getEnd();
					params = new LayoutParams(Math.max(1, widthOf(start, end) - gap), LayoutParams.MATCH_PARENT);
					params.leftMargin = widthOf(last, start);
					params.rightMargin = gap;
					last = end;
				}
				else
				{
					params = new LayoutParams(widthOf(page.start, page.end), LayoutParams.MATCH_PARENT);
				}
				cell.setLayoutParams(params);
			}
		}
	}

	private int widthOf(Date start, Date end)
	{
		long minutes = Math.max(0, DateUtils.minutesBetween2(start, end));
		return (int) (minutes * fullScreenWidth / (HOURS_PER_SCREEN * 60));
	}

	/** Puts the marker at the present time on the current page. */
	public void relocateMarker()
	{
		if (currentPage != null)
		{
			marker.setTranslationX(widthOf(currentPage.start, new Date()));
		}
	}

	/** Scrolls today's page to an hour before now, any other page to its start. */
	public void resetScrollPosition()
	{
		// One hour is fullScreenWidth / 3 px. At 1080 px and 14:00, x is 5040 − 360 = 4680.
		int x = currentPage == getActivePage() ? (int) marker.getTranslationX() - fullScreenWidth / HOURS_PER_SCREEN : 0;
		scrollView.scrollTo(Math.max(0, x), 0);
	}

	public void stopAnimations()
	{
		contentView.clearAnimation();
		headerView.clearAnimation();
		channelColumn.clearAnimation();
		programGrid.clearAnimation();
	}

	/** Focuses the channel's programme on air now, else its first one, when its row is shown. */
	void showDetail(Content item)
	{
		// Rows are tagged with their channel, so this finds the channel's row; a channel not shown
		// finds nothing.
		View found = rowContainer.findViewWithTag(item);
		if (found instanceof ViewGroup && ((ViewGroup) found).getChildCount() > 0)
		{
			ViewGroup row = (ViewGroup) found;
			View target = row.getChildAt(0);
			for (int i = 0; i < row.getChildCount(); i++)
			{
				Object tag = row.getChildAt(i).getTag();
				// If several are on air, the last one in the row wins.
				if (tag instanceof Scheduled && Schedules.isOnAir((Scheduled) tag))
				{
					target = row.getChildAt(i);
				}
			}
			target.requestFocus();
		}
	}

	/** Called by the ticker once a minute. */
	void onTick()
	{
		// The marker moves only on today's page; once midnight passes, that page is no longer the
		// active one and the marker stops.
		if (currentPage != null && currentPage == getActivePage())
		{
			relocateMarker();
		}
	}

	/** A channel's programmes for a day have loaded. */
	@Override
	public void onContentChanged(ContentObserver observer, Content content, boolean success)
	{
		// Loads for channels not on screen are ignored here; their rows pick the data up when next
		// built.
		if (visibleItems.contains(content))
		{
			updateItems(currentPage);
			updateMargins(currentPage);
		}
	}

	/** A focusable cell: grey, blue while focused, white text. */
	private TextView createCell(String text)
	{
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setTextColor(Color.WHITE);
		cell.setSingleLine(true);
		cell.setGravity(Gravity.CENTER_VERTICAL);
		cell.setFocusable(true);
		cell.setClickable(true);
		StateListDrawable background = new StateListDrawable();
		// Focused state comes first, because a StateListDrawable uses the first matching state and
		// the empty set matches every state.
		background.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(0xFF1E88E5));
		background.addState(new int[0], new ColorDrawable(0xFF424242));
		cell.setBackground(background);
		return cell;
	}
}
