package com.eldelin.fuugo.homescreen.listener;

/**
 * Interface for the different steps of the HomeScreen loading algorithm
 */
public interface LoadListener {
	
	void onLoadStarted(LoadNotifier notifier);
	void onLoadFinished(LoadNotifier notifier);
	void onLoadFailed(LoadNotifier notifier);
	void onLoadCancelled(LoadNotifier notifier);
	void onLoadProgress(LoadNotifier notifier);
}
