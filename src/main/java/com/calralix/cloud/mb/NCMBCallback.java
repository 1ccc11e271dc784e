package com.calralix.cloud.mb;

/**
 * Base of the callbacks: the SDK hands each result, or the exception that replaced it, to
 * internalDone.
 */
public abstract class NCMBCallback<T> {
  /**
   * Package-private, so only the SDK calls it. e is null when the job succeeded.
   */
  abstract void internalDone(T result, NCMBException e);
}
