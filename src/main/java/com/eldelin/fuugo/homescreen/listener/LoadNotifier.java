package com.eldelin.fuugo.homescreen.listener;

/**
 * Interface with callbacks for the LoadListener
 */
@Deprecated
public interface LoadNotifier {
	
	void notifyStart();
	void notifyFinish();
	void notifyError();
	void notifyCancel();
	
	void addListener(LoadListener listener);
	void clearListeners();
}
