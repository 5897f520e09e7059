/*
 * Supplies GroupQrcodeViewModel objects to the injection graph; get() and newInstance() construct
 * a fresh instance per call, and create() returns one shared factory.
 */
package com.im.halochat.ui.compose.user.viewmodel;

import dagger.internal.Factory;

public final class GroupQrcodeViewModel_Factory implements Factory<GroupQrcodeViewModel> {
  @Override
  public GroupQrcodeViewModel get() {
    return newInstance();
  }

  public static GroupQrcodeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GroupQrcodeViewModel newInstance() {
    return new GroupQrcodeViewModel();
  }

  /**
   * Holder idiom: the shared factory is built once, when create() first touches this class,
   * through JVM class initialization.
   */
  private static final class InstanceHolder {
    static final GroupQrcodeViewModel_Factory INSTANCE = new GroupQrcodeViewModel_Factory();
  }
}
