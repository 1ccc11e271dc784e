package com.calralix.cloud.mb;

/**
 * A SignUpCallback is used to run code after signing up a user.
 */
public abstract class SignUpCallback extends NCMBCallback<Void> {
  /**
   * Void carries no value, so only the exception is passed on to done.
   */
  @Override
  final void internalDone(Void result, NCMBException e) {
    done(e);
  }

  /**
   * Override this function with the code you want to run after the sign up is complete.
   * @param e The exception raised by the signUp, or null if it succeeded.
   */
  public abstract void done(NCMBException e);
}
