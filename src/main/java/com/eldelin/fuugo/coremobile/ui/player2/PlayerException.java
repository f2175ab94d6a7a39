/*
 * A checked exception that carries only a message.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

public final class PlayerException extends Exception {

  public PlayerException(String message) {
    super(message);
  }

}
