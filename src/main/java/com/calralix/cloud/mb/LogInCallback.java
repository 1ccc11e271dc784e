package com.calralix.cloud.mb;

/**
 * A LogInCallback is used to run code after logging in a user.
 */
public abstract class LogInCallback extends NCMBCallback<NCMBUser> {
  /**
   * Final, so subclasses are always reached through done, which gets the user and the exception
   * unchanged.
   */
  @Override
  final void internalDone(NCMBUser user, NCMBException e) {
    done(user, e);
  }

  /**
   * Override this function with the code you want to run after the log in is complete.
   * @param user The logged-in user, or null if it failed.
   * @param e The exception raised by the log in, or null if it succeeded.
   */
  public abstract void done(NCMBUser user, NCMBException e);
}
