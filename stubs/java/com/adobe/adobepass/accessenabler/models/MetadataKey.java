/*
 * Stand-in for Adobe AccessEnabler's MetadataKey model (com.adobe.adobepass.accessenabler.models): a type the
 * delegate interface names; the stand-in service sends no tracking data or metadata. See
 * api/AccessEnabler.java.
 */
package com.adobe.adobepass.accessenabler.models;

public final class MetadataKey {
}
