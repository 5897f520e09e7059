/*
 * Supplies UserScreenViewModel objects to the injection graph; get() and newInstance() build a new
 * one on every call, while create() returns one shared factory.
 */
package com.im.halochat.ui.compose.user.profile;

import dagger.internal.Factory;

public final class UserScreenViewModel_Factory implements Factory<UserScreenViewModel> {
  @Override
  public UserScreenViewModel get() {
    return newInstance();
  }

  public static UserScreenViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserScreenViewModel newInstance() {
    return new UserScreenViewModel();
  }

  /**
   * Holder idiom: the shared factory is built once, on the first create() call, through JVM class
   * initialization.
   */
  private static final class InstanceHolder {
    static final UserScreenViewModel_Factory INSTANCE = new UserScreenViewModel_Factory();
  }
}
