package com.calralix.cloud.mb;

/**
 * A RefreshCallback is used to run code after refreshing a {@code NCMBObject} in a background
 * thread.
 */
public abstract class RefreshCallback extends NCMBCallback<NCMBObject> {
  @Override
  final void internalDone(NCMBObject result, NCMBException e) {
    // Result and error reach done exactly as the refresh reported them.
    done(result, e);
  }

  /**
   * Override this function with the code you want to run after the refresh is complete.
   * @param object The refreshed object, or null if it failed.
   * @param e The exception raised by the refresh, or null if it succeeded.
   */
  public abstract void done(NCMBObject object, NCMBException e);
}
