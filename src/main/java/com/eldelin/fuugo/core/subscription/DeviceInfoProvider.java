package com.eldelin.fuugo.core.subscription;

/**
 * Supplies the device info sent after login in place of the default one.
 */
public interface DeviceInfoProvider
{
	/**
	 * 
	 * @return the device info to send
	 */
	String getDeviceInfo();
}
