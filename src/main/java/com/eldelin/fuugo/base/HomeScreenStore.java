package com.eldelin.fuugo.base;

/**
 * Interface providing general methods for saving the HomeScreen xml into a persistent store.
 */
public interface HomeScreenStore {
	
	void save(HomeScreen screen);
	boolean isValid(String rawXml);
}
