/*
 * Receives the full list of loaded HomeScreens at the end, or an error naming the screen that
 * failed.
 */
package com.eldelin.fuugo.base;

import com.eldelin.fuugo.utils.Error;
import java.util.Vector;

public interface LoaderCallback {
	
	void onHomeScreensLoaded(Vector<HomeScreen> loaded);
	void onError(Error error, HomeScreen homeScreen);
}
