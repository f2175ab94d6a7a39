/*
 * Declares an empty final class with no fields or methods.
 */
package com.eldelin.fuugo.adobepass.impl;

public final class AdobePassMarker {
}
