package com.eldelin.fuugo.homescreen.listener;

/**
 * Generic exception class for the loader mechanism
 */
public final class LoaderException extends Exception {
	
	public LoaderException(final String message) {
		super(message);
	}
}
