/*
 * Supplies LanguageViewModel objects to the injection graph; get() and newInstance() build a new
 * one on every call, while create() returns one shared factory.
 */
package com.im.halochat.ui.compose.user.language;

import dagger.internal.Factory;

public final class LanguageViewModel_Factory implements Factory<LanguageViewModel> {
  @Override
  public LanguageViewModel get() {
    return newInstance();
  }

  public static LanguageViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LanguageViewModel newInstance() {
    return new LanguageViewModel();
  }

  /**
   * Holder idiom: the shared factory is built once, on the first create() call, through JVM class
   * initialization.
   */
  private static final class InstanceHolder {
    static final LanguageViewModel_Factory INSTANCE = new LanguageViewModel_Factory();
  }
}
