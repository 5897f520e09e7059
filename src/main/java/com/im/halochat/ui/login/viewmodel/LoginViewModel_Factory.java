/*
 * Dagger factory for LoginViewModel: create() returns one shared factory, and each get() or
 * newInstance() builds a new view model.
 */
package com.im.halochat.ui.login.viewmodel;

import dagger.internal.Factory;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  @Override
  public LoginViewModel get() {
    return newInstance();
  }

  public static LoginViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoginViewModel newInstance() {
    return new LoginViewModel();
  }

  /**
   * Class initialization creates INSTANCE once, on the first create().
   */
  private static final class InstanceHolder {
    static final LoginViewModel_Factory INSTANCE = new LoginViewModel_Factory();
  }
}
