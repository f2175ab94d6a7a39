package com.eldelin.fuugo.core;

/**
 * CoreApplication as the app's Application starts it, without the mobile and provider layers above.
 */
public class CoreTestApplication extends CoreApplication {
}
