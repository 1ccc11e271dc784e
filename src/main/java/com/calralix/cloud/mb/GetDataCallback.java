package com.calralix.cloud.mb;

/**
 * A GetDataCallback is used to run code after getting the data of a {@code NCMBFile} in a
 * background thread.
 */
public abstract class GetDataCallback extends NCMBCallback<byte[]> {
  /**
   * Final, so subclasses are always reached through done, which gets the bytes and the exception
   * unchanged.
   */
  @Override
  final void internalDone(byte[] result, NCMBException e) {
    done(result, e);
  }

  /**
   * Override this function with the code you want to run after the data is got.
   * @param data The file data, or null if it failed.
   * @param e The exception raised by the download, or null if it succeeded.
   */
  public abstract void done(byte[] data, NCMBException e);
}
