/*
 * Public final class that declares no fields, constructors or methods.
 */
package com.eldelin.fuugo.cast;

final public class PlayerDefaults {
}
