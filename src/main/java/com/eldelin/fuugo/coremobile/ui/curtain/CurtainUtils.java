/*
 * Declares an empty final class with no members or behaviour.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

@Deprecated
public final class CurtainUtils {
}
