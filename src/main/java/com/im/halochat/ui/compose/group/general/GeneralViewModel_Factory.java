/*
 * Creates GeneralViewModel through its no-argument constructor. create always returns one shared
 * factory, and get returns a new view model on every call.
 */
package com.im.halochat.ui.compose.group.general;

import dagger.internal.Factory;

public final class GeneralViewModel_Factory implements Factory<GeneralViewModel> {
  @Override
  public GeneralViewModel get() {
    return newInstance();
  }

  public static GeneralViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GeneralViewModel newInstance() {
    return new GeneralViewModel();
  }

  /**
   * Class initialisation of this holder builds the single factory lazily and without races on
   * first use.
   */
  private static final class InstanceHolder {
    static final GeneralViewModel_Factory INSTANCE = new GeneralViewModel_Factory();
  }
}
