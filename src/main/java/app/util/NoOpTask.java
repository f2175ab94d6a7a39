/*
 * A Task whose run() returns at once; toString gives a fixed label.
 */
package app.util;

import app.net.Task;

/**
 * A Task that does nothing.
 */
@SuppressWarnings("synthetic-access")
public final class NoOpTask implements Task {
 
  @Override
  public final String toString() {
    return  "arNothingEq";
  }

    NoOpTask() {
        super();
    }

    @Override
    public final void run() {
    }
}
