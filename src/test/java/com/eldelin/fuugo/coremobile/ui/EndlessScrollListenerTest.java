/*
 * Checks that EndlessScrollListener asks its callback for more items once when the list sits at
 * its end, and not again on later scroll events after a load that brought no new items.
 */
package com.eldelin.fuugo.coremobile.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

	@Test
	public void scrollEventsWhileTheListStaysAtItsEndAskForMoreOnce() {
		final int[] loads = {0};
		ListView list = new ListView(RuntimeEnvironment.getApplication()) {
			// Position 9 is the last of the 10 items reported below, so every scroll sees the list
			// at its end.
			@Override public int getLastVisiblePosition() { return 9; }
		};
		EndlessScrollListener listener = new EndlessScrollListener(list, () -> loads[0]++);
		listener.onScroll(list, 5, 5, 10);
		// the load finished without new items; the list stays at its end
		listener.loading = false;
		listener.onScroll(list, 5, 5, 10);
		listener.onScroll(list, 5, 5, 10);
		assertEquals(1, loads[0]);
	}
}
