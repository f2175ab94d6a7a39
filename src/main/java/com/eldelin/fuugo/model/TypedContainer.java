/*
 * Container that also exposes a ContentType through getContentType.
 */
package com.eldelin.fuugo.model;

public interface TypedContainer extends Container {
    ContentType getContentType();
}
