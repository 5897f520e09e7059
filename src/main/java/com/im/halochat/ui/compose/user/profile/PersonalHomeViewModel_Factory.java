/*
 * Supplies PersonalHomeViewModel objects to the injection graph; get() and newInstance() construct
 * a fresh instance per call, and create() returns one shared factory.
 */
package com.im.halochat.ui.compose.user.profile;

import dagger.internal.Factory;

public final class PersonalHomeViewModel_Factory implements Factory<PersonalHomeViewModel> {
  @Override
  public PersonalHomeViewModel get() {
    return newInstance();
  }

  public static PersonalHomeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PersonalHomeViewModel newInstance() {
    return new PersonalHomeViewModel();
  }

  /**
   * Holder idiom: the shared factory is built once, when create() first touches this class,
   * through JVM class initialization.
   */
  private static final class InstanceHolder {
    static final PersonalHomeViewModel_Factory INSTANCE = new PersonalHomeViewModel_Factory();
  }
}
