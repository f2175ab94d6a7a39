/*
 * Lists three tracker kinds: application, global and e-commerce.
 */
package com.eldelin.fuugo.core;

public enum TrackerType {
  APP_TRACKER,
  GLOBAL_TRACKER,
  ECOMMERCE_TRACKER
}
