package com.calralix.cloud.mb;

/**
 * A DeleteCallback is used to run code after deleting a {@code NCMBObject} in a background
 * thread.
 */
public abstract class DeleteCallback extends NCMBCallback<Void> {
  /**
   * Final, so subclasses see only done(e). The null result of a Void job is dropped.
   */
  @Override
  final void internalDone(Void result, NCMBException e) {
    done(e);
  }

  /**
   * Override this function with the code you want to run after the delete is complete.
   * @param e The exception raised by the delete, or null if it succeeded.
   */
  public abstract void done(NCMBException e);
}
