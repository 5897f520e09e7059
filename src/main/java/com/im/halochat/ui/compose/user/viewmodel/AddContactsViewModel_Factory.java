/*
 * Supplies AddContactsViewModel objects to the injection graph; get() and newInstance() construct
 * a fresh instance per call, and create() returns one shared factory.
 */
package com.im.halochat.ui.compose.user.viewmodel;

import dagger.internal.Factory;

public final class AddContactsViewModel_Factory implements Factory<AddContactsViewModel> {
  @Override
  public AddContactsViewModel get() {
    return newInstance();
  }

  public static AddContactsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddContactsViewModel newInstance() {
    return new AddContactsViewModel();
  }

  /**
   * Holder idiom: the shared factory is built once, when create() first touches this class,
   * through JVM class initialization.
   */
  private static final class InstanceHolder {
    static final AddContactsViewModel_Factory INSTANCE = new AddContactsViewModel_Factory();
  }
}
