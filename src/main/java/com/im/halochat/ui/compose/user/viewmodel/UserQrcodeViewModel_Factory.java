/*
 * Supplies UserQrcodeViewModel objects to the injection graph; get() and newInstance() construct a
 * fresh instance per call, and create() returns one shared factory.
 */
package com.im.halochat.ui.compose.user.viewmodel;

import dagger.internal.Factory;

public final class UserQrcodeViewModel_Factory implements Factory<UserQrcodeViewModel> {
  @Override
  public UserQrcodeViewModel get() {
    return newInstance();
  }

  public static UserQrcodeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserQrcodeViewModel newInstance() {
    return new UserQrcodeViewModel();
  }

  /**
   * Holder idiom: the shared factory is built once, when create() first touches this class,
   * through JVM class initialization.
   */
  private static final class InstanceHolder {
    static final UserQrcodeViewModel_Factory INSTANCE = new UserQrcodeViewModel_Factory();
  }
}
