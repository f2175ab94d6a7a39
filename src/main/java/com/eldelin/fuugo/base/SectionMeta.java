/*
 * Has no fields or methods, and Section keeps only an unset reference to it.
 */
package com.eldelin.fuugo.base;

public final class SectionMeta {
}
