package com.calralix.cloud.mb;

/**
 * A SaveCallback is used to run code after saving a {@code NCMBObject} in a background
 * thread.
 */
public abstract class SaveCallback extends NCMBCallback<Void> {
  /**
   * Void carries no value, so only the exception is passed on; final leaves done as the hook.
   */
  @Override
  final void internalDone(Void result, NCMBException e) {
    done(e);
  }

  /**
   * Override this function with the code you want to run after the save is complete.
   * @param e The exception raised by the save, or null if it succeeded.
   */
  public abstract void done(NCMBException e);
}
