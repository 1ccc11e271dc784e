package com.calralix.cloud.mb;

/**
 * A GetCallback is used to run code after fetching a {@code NCMBObject} in a background thread.
 */
public abstract class GetCallback<T extends NCMBObject> extends NCMBCallback<T> {
  /**
   * Final, so subclasses are always reached through done, which gets the object and the exception
   * unchanged.
   */
  @Override
  final void internalDone(T result, NCMBException e) {
    done(result, e);
  }

  /**
   * Override this function with the code you want to run after the fetch is complete.
   * @param object The fetched object, or null if it failed.
   * @param e The exception raised by the fetch, or null if it succeeded.
   */
  public abstract void done(T object, NCMBException e);
}
