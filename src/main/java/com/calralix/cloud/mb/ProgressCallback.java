package com.calralix.cloud.mb;

/**
 * A ProgressCallback is told how much of a file upload or download is done.
 */
public abstract class ProgressCallback extends NCMBCallback<Integer> {
  @Override
  final void internalDone(Integer percentDone, NCMBException e) {
    // The error is not passed on; a progress step only carries the percent.
    done(percentDone);
  }

  /**
   * Override this function with the code you want to run as the transfer goes on.
   * @param percentDone The percent of the data sent or received, 0 to 100.
   */
  public abstract void done(Integer percentDone);
}
