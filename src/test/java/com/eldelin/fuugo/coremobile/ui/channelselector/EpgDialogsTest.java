/*
 * Robolectric tests that open the vertical, horizontal and mini EPG dialogs, the channel selector
 * and the programme details from the screens that show them, then check their titles, day paging,
 * digit-key channel jumps and how they behave when rebuilt from saved state. Each test creates a
 * fresh EpgTestSupport in the app field, and the @After method stops it. Static helpers read
 * visible programme titles from adapters and grid rows, send key presses to a dialog, and read the
 * playing entry by reflection. epgAroundNow writes an EPG with times relative to the clock, so the
 * on-air checks hold on whatever date the tests run.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import static com.eldelin.fuugo.coremobile.ui.channelselector.EpgTestSupport.shown;
import static com.eldelin.fuugo.coremobile.ui.channelselector.EpgTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.LiveHomeActivity2;
import com.eldelin.fuugo.coremobile.PlayerActivity2;
import com.eldelin.fuugo.coremobile.PlayerActivity3;
import com.eldelin.fuugo.coremobile.PlayerConfigs;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;
import com.eldelin.fuugo.coremobile.ui.adapter.ProgramAdapter;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.utils.DateUtils;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/** The EPG dialogs and channel jumping, reached from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class EpgDialogsTest {

	/**
	 * Assigned as the first step of every test. JUnit makes a new instance per test, so this is
	 * null when the EpgTestSupport constructor throws.
	 */
	EpgTestSupport app;

	@After
	public void stop() {
		// The null check keeps a failed construction from hiding the original error behind a
		// NullPointerException.
		if (app != null) app.stop();
	}

	@Test
	public void theVerticalEpgOfTheLiveHomeListsTheChannelsWithTheirProgrammesOfTheDayAndADigitJumpsToThatChannel() throws Exception {
		app = new EpgTestSupport();
		// a page:live2 page opens LiveHomeActivity2 (PlayerConfigs.createPlayerIntent); the demo's is page:live
		Intent intent = PlayerConfigs.createPageIntent(app.page, app.app().homeScreen.getPage(2)).setClass(app.start.app, LiveHomeActivity2.class);
		// The cast relies on the setClass call above having redirected the page intent to
		// LiveHomeActivity2.
		final LiveHomeActivity2 live = (LiveHomeActivity2) app.start.show(intent);
		app.start.run(500);
		app.playing(live);
		live.onShowEpgClick(null);
		app.start.run(200);
		// Looks up the dialog by its fragment tag and checks its type.
		final EpgDialog epg = shown(live, "com.eldelin.fuugo.core.tag.epg.vertical", EpgDialog.class);
		// The content assertions below are passed only after until sees the day's last title, Cup
		// Final, in the grid.
		app.until(() -> titles(epg).contains("Cup Final"));

		// The header row lists the channel names in channel order.
		assertEquals(Arrays.asList("Harbour TV", "Sport 24"), texts(epg.getView().findViewById(IdRes.epg_header_root)));
		assertTrue(titles(epg).toString(), titles(epg).containsAll(Arrays.asList("Morning News", "Harbour Life", "Night Film", "Cup Final")));

		// no channel has number 9; number 2 is Sport 24, which is paid: the jump asks, and is refused
		type(epg, KeyEvent.KEYCODE_9);
		// Advances the main looper clock 100 ms past the 2 s digit delay described in the selector
		// test, so the pending jump for 9 fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		app.start.run(500);
		// No channel has number 9, so no confirmation dialog may be open.
		assertNull(live.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog"));
		type(epg, KeyEvent.KEYCODE_2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// The paid channel shows the confirmation dialog instead of switching directly.
		app.until(() -> live.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") != null);

		// one that the system rebuilds from the saved state, as after a rotation, has no channels and closes,
		// also when it closes before the screen resumes, as a rotation restores it
		EpgDialog rebuilt = new EpgDialog();
		// Copies the live dialog's saved state into a fresh EpgDialog, so it starts like a
		// system-restored fragment that was never handed channels.
		rebuilt.setInitialSavedState(live.getSupportFragmentManager().saveFragmentInstanceState(epg));
		// The activity's private Instrumentation is read by reflection so that pause and resume
		// can be driven by hand.
		android.app.Instrumentation inst = ReflectionHelpers.getField(live, "mInstrumentation");
		// Showing while paused reproduces a dialog that is restored and closes before the screen
		// has resumed.
		inst.callActivityOnPause(live);
		rebuilt.show(live.getSupportFragmentManager(), "rebuilt");
		app.start.run(200);
		inst.callActivityOnResume(live);
		app.start.run(200);
		// The rebuilt dialog removed itself rather than showing an empty guide.
		assertNull(live.getSupportFragmentManager().findFragmentByTag("rebuilt"));

		// Cancelling the window has the same effect as pressing back.
		epg.getDialog().cancel();
		app.start.run(200);
		assertEquals(null, live.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.vertical"));
	}

	@Test
	public void theHorizontalEpgShowsTheGridPagesToTheNextDayAndBackAndAClickedProgrammeOpens() throws Exception {
		app = new EpgTestSupport();
		// Mode 3 makes play return a PlayerActivity3, as the cast on the next line expects.
		app.app().playbackMode = 3;
		PlayerActivity3 player = (PlayerActivity3) app.play(0);
		app.start.run(500);
		player.findViewById(IdRes.show_epg_button).performClick();
		app.start.run(200);
		final HorizontalEpgDialog dialog = shown(player, "com.eldelin.fuugo.core.tag.epg.horizontal", HorizontalEpgDialog.class);
		final HorizontalEpgView grid = dialog.epgView;
		// Channel 0 has three programmes today. The check waits until the row holds exactly that
		// many cells.
		app.until(() -> cells(grid, 0).size() == 3);
		assertEquals(Arrays.asList("Morning News", "Harbour Life", "Night Film"), cells(grid, 0));
		// Two day pages exist: today and tomorrow.
		assertEquals(2, grid.days.size());
		// The header text is saved so it can be compared after paging away and back.
		String today = grid.headerView.getText().toString();

		// right on a row's last programme: the next page, the next day
		ViewGroup row = (ViewGroup) grid.programGrid.findViewWithTag(grid.allItems.get(0));
		// requestFocus returns false if the cell cannot take focus, which would make the key test
		// meaningless.
		assertTrue(row.getChildAt(row.getChildCount() - 1).requestFocus());
		// Both DOWN and UP are sent, as from a real key press.
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		app.start.run(1500);
		// assertSame checks the identity of the day object, not just an equal value.
		assertSame(grid.days.get(1), grid.currentPage);
		assertNotEquals(today, grid.headerView.getText().toString());
		// Tomorrow's page holds one programme on channel 1.
		app.until(() -> cells(grid, 1).size() == 1);
		// Tomorrow is computed in the default time zone, the same one used for the programme start
		// shown below.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// The first cell of channel 1's row, tagged with its Scheduled programme.
		View cupFinal = ((ViewGroup) grid.programGrid.findViewWithTag(grid.allItems.get(1))).getChildAt(0);
		// Only the ISO dates are compared, so the programme's time of day does not matter.
		assertEquals(DateUtils.formatIsoDate(tomorrow.getTime()), DateUtils.formatIsoDate(((Scheduled) cupFinal.getTag()).getStart()));

		// left on a row's first programme: back to today
		assertTrue(cupFinal.requestFocus());
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		app.start.run(1500);
		assertSame(grid.days.get(0), grid.currentPage);
		// Returning to today restores the original header text.
		assertEquals(today, grid.headerView.getText().toString());

		((ViewGroup) grid.programGrid.findViewWithTag(grid.allItems.get(0))).getChildAt(1).performClick();
		app.start.run(200);
		// The details open as a child fragment of the horizontal dialog, not of the activity.
		DetailDialog detail = (DetailDialog) dialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.media.item.info");
		// The first text in the details view is the programme title.
		assertEquals("Harbour Life", texts(detail.getView()).get(0));
	}

	@Test
	public void anUnknownNumberTypedInThePlayerChangesNothingAndAKnownOneJumpsToThatChannel() throws Exception {
		app = new EpgTestSupport();
		final PlayerActivity2 player = (PlayerActivity2) app.play(0);
		app.playing(player);
		// playing returns the current entry's priority, which is compared with channel ids
		// throughout this test.
		assertEquals(app.channels().getChildren().get(0).getId(), playing(player));
		player.onShowChannelSelectorClick(null);
		app.start.run(200);
		ChannelSelectorDialog2 selector = shown(player, "com.eldelin.fuugo.core.tag.channel.selector.2", ChannelSelectorDialog2.class);

		// the badge jumps 2 s after the last digit; the selector hides itself 6 s after the last key
		type(selector, KeyEvent.KEYCODE_9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// After the unknown 9 the player stays on the first channel.
		assertEquals(app.channels().getChildren().get(0).getId(), playing(player));

		// the badge went with the unknown number, so this is channel 2, not 92
		type(selector, KeyEvent.KEYCODE_2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Number 2 is the second child. The jump is complete once the playing priority matches its
		// id.
		app.until(() -> playing(player) == app.channels().getChildren().get(1).getId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void theChannelSelectorShowsTheProgrammeOnAirWithoutAnImageWholeBesideTheChannelsAndBackClosesIt() throws Exception {
		// Uses generated data so that a programme is on air now.
		app = new EpgTestSupport(epgAroundNow());
		final PlayerActivity2 player = (PlayerActivity2) app.play(0);
		app.playing(player);
		player.onShowChannelSelectorClick(null);
		app.start.run(200);
		ChannelSelectorDialog2 selector = shown(player, "com.eldelin.fuugo.core.tag.channel.selector.2", ChannelSelectorDialog2.class);
		app.start.run(500);

		View info = selector.getView().findViewById(IdRes.program_info);
		// "120 min" follows from the two-hour On Air slot written by epgAroundNow.
		assertEquals(Arrays.asList("On Air", "Duration", "120 min"), texts(info));
		assertEquals(View.VISIBLE, info.findViewById(IdRes.program_progress).getVisibility());
		// each shown title and value reads whole on the phone screen
		for (int id : new int[] {IdRes.program_title, IdRes.program_duration_title, IdRes.program_duration}) {
			TextView text = (TextView) info.findViewById(id);
			// The message prints the text and its width. A width of zero or a wrapped line fails
			// the test.
			assertTrue(text.getText() + " " + text.getWidth(), text.getWidth() > 0 && text.getLineCount() == 1);
		}

		// back cancels the window: the selector leaves the player, so a rebuilt player does not show it again
		selector.getDialog().cancel();
		app.start.run(200);
		// A cancelled selector is removed from the fragment manager, so it is not restored with
		// the player.
		assertNull(player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector.2"));
	}

	@Test
	public void theMiniEpgShowsEachChannelsProgrammeOnAirAndTheNextOne() throws Exception {
		app = new EpgTestSupport(epgAroundNow());

		// Selecting the programme guide menu item on the page opens the mini EPG.
		app.page.onOptionsItemSelected(new RoboMenuItem(IdRes.action_program_guide));
		app.start.run(300);
		final MiniEpgDialog mini = shown(app.page, "com.eldelin.fuugo.core.tag.epg.mini", MiniEpgDialog.class);
		// One pager page per channel.
		assertEquals(2, ((ViewPager) mini.getView().findViewById(IdRes.pager)).getAdapter().getCount());
		// Harbour TV's page may not be built yet, so until polls for it until the Next programme
		// appears.
		app.until(() -> miniEpg(mini) != null && programmes(miniEpg(mini)).contains("Next"));

		ProgramAdapter harbour = miniEpg(mini);
		List<String> listed = programmes(harbour);
		// Next comes directly after On Air in the list of visible programmes.
		assertEquals(listed.indexOf("On Air") + 1, listed.indexOf("Next"));
		// Only the programme on air is highlighted.
		assertEquals(1, harbour.highlightedPrograms.size());
		assertEquals("On Air", harbour.highlightedPrograms.get(0).getMetadata(MetadataField.TITLE));
	}

	@Test
	public void aProgrammesDetailsRebuiltWithThePlayerAfterARotationStillOfferAWorkingButton() throws Exception {
		app = new EpgTestSupport(epgAroundNow());
		app.app().playbackMode = 3;
		PlayerActivity3 player = (PlayerActivity3) app.play(0);
		app.start.run(500);
		final Container harbour = (Container) app.channels().getChildren().get(0);
		// Hands harbour and the present time to a new MediaItemLoader. The next line waits until
		// one of its children is on air.
		new MediaItemLoader().put(harbour, new Date());
		app.until(() -> Schedules.findOnAir(harbour.getChildren()) != null);
		// Selecting the on-air programme opens its details dialog.
		player.onMediaItemSelected(Schedules.findOnAir(harbour.getChildren()));
		app.start.run(200);
		// While the player is alive, the Play button is shown and has a click listener.
		assertTrue(workingButtons(shown(player, "com.eldelin.fuugo.core.tag.media.item.info", DetailDialog.class)).contains(IdRes.playButton));

		// the system rebuilds the dialog from its arguments alone, without the player's listeners
		player.recreate();
		app.start.run(500);
		// After recreate, the activity controller holds the new activity instance. Its private
		// field is read by reflection.
		Activity rebuilt = ReflectionHelpers.<ActivityController<?>>getField(app.start, "controller").get();
		DetailDialog detail = shown(rebuilt, "com.eldelin.fuugo.core.tag.media.item.info", DetailDialog.class);
		// Without the player's listeners only the OK button may remain visible.
		assertEquals(Arrays.asList(IdRes.okButton), workingButtons(detail));
	}

	/** The ids of the dialog's shown buttons; one shown without a click listener fails the test. */
	static List<Integer> workingButtons(DetailDialog detail) {
		// Ids are collected in the fixed order of the array below, which the test's list
		// comparison depends on.
		List<Integer> out = new ArrayList<Integer>();
		for (int id : new int[] {IdRes.okButton, IdRes.playButton, IdRes.playFromBeginningButton, IdRes.playVodButton}) {
			View button = detail.getView().findViewById(id);
			// Hidden buttons are skipped, so they are neither checked nor returned.
			if (button.getVisibility() != View.VISIBLE) continue;
			assertTrue("button " + id + " does nothing", button.hasOnClickListeners());
			out.add(id);
		}
		return out;
	}

	/** The stand-ins' data with Harbour TV's programmes around the present time, whenever the test runs. */
	static File epgAroundNow() throws Exception {
		// A fresh temporary directory, so the copy below never finds an existing file.
		File data = Files.createTempDirectory("epg").toFile();
		// The source path is relative to the working directory, and listFiles requires it to be a
		// directory.
		copy(new File("stubs/data"), data);
		// Seconds are always written as 00 and the offset as a literal +00:00, which is correct
		// only because of the UTC zone set on the next line.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00'+00:00'", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Programme i runs from now+(2i−3)h to now+(2i−1)h. Before is −3h to −1h, On Air is −1h to
		// +1h (120 min) and Next is +1h to +3h.
		long now = System.currentTimeMillis(), hour = 3600000;
		StringBuilder xml = new StringBuilder("<livestream id=\"211\">");
		String[] titles = {"Before", "On Air", "Next"};
		for (int i = 0; i < 3; i++) {
			xml.append("<program id=\"").append(i + 1).append("\"><title>").append(titles[i]).append("</title><start>")
				.append(utc.format(new Date(now + (2 * i - 3) * hour))).append("</start><end>")
				.append(utc.format(new Date(now + (2 * i - 1) * hour))).append("</end></program>");
		}
		// Overwrites the copied epg/ch1.xml with the generated schedule.
		Files.write(new File(data, "epg/ch1.xml").toPath(), xml.append("</livestream>").toString().getBytes("UTF-8"));
		return data;
	}

	/** The programme list of the mini EPG's page that lists Harbour TV's programmes, if shown yet. */
	static ProgramAdapter miniEpg(MiniEpgDialog mini) {
		// The child fragment list may contain null entries and fragments without views, so both
		// are checked.
		for (Fragment page : mini.getChildFragmentManager().getFragments()) {
			View list = page == null || page.getView() == null ? null : page.getView().findViewById(IdRes.epg_list);
			// Harbour TV's page is recognised by its On Air title, because the pager's order is
			// not assumed.
			if (list != null && programmes((ProgramAdapter) ((ListView) list).getAdapter()).contains("On Air")) {
				return (ProgramAdapter) ((ListView) list).getAdapter();
			}
		}
		return null;
	}

	/**
	 * Keeps only Scheduled items that are not hidden. A null adapter yields an empty list, so
	 * callers can poll it.
	 */
	static List<String> programmes(Adapter adapter) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Content item = (Content) adapter.getItem(i);
			if (item instanceof Scheduled && !((Scheduled) item).isHiddenFlag()) out.add(item.getMetadata(MetadataField.TITLE));
		}
		return out;
	}

	/**
	 * Copies the tree recursively. Files.copy throws if a target file already exists.
	 */
	static void copy(File from, File to) throws Exception {
		for (File file : from.listFiles()) {
			File target = new File(to, file.getName());
			if (file.isDirectory()) {
				target.mkdirs();
				copy(file, target);
			} else {
				Files.copy(file.toPath(), target.toPath());
			}
		}
	}

	/**
	 * Sends a full press, DOWN then UP, through the dialog's own key dispatch.
	 */
	static void type(DialogFragment selector, int key) {
		selector.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		selector.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	static int playing(PlayerActivity2 player) {
		// Reads the player's private currentEntry by reflection. Its priority serves as the
		// channel id in the assertions.
		return ReflectionHelpers.<MediaItem>getField(player, "currentEntry").getPriority();
	}

	static List<String> titles(EpgDialog epg) {
		// Titles from the vertical EPG's grid adapter, filtered by programmes.
		return programmes(((GridView) epg.getView().findViewById(IdRes.epg_grid)).getAdapter());
	}

	/** The titles of the programmes in the grid's row of the given channel. */
	static List<String> cells(HorizontalEpgView grid, int channel) {
		List<String> out = new ArrayList<String>();
		// The row is found by its tag, the channel's item. A missing row gives an empty list
		// rather than an error, so until can keep polling.
		View row = grid.programGrid.findViewWithTag(grid.allItems.get(channel));
		for (int i = 0; row != null && i < ((ViewGroup) row).getChildCount(); i++) {
			View cell = ((ViewGroup) row).getChildAt(i);
			// Cells not tagged with a Scheduled programme are skipped. A cell's first text is its
			// title.
			if (cell.getTag() instanceof Scheduled) out.add(texts(cell).get(0));
		}
		return out;
	}
}
