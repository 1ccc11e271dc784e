package com.calralix.cloud.mb;

/**
 * A SendCallback is used to run code after a send in a background thread.
 */
public abstract class SendCallback extends NCMBCallback<Void> {
  /**
   * Void carries no value, so only the exception is passed on to done.
   */
  @Override
  final void internalDone(Void result, NCMBException e) {
    done(e);
  }

  /**
   * Override this function with the code you want to run after the send is complete.
   * @param e The exception raised by the send, or null if it succeeded.
   */
  public abstract void done(NCMBException e);
}
