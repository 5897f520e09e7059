/*
 * Supplies ScanViewModel objects through one shared factory. The class has no dependencies, so
 * get() just constructs a new view model each call.
 */
package com.im.halochat.ui.compose.scan;

import dagger.internal.Factory;

public final class ScanViewModel_Factory implements Factory<ScanViewModel> {
  @Override
  public ScanViewModel get() {
    return newInstance();
  }

  public static ScanViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScanViewModel newInstance() {
    return new ScanViewModel();
  }

  /**
   * Holder class: INSTANCE is created lazily, the first time create() reads it.
   */
  private static final class InstanceHolder {
    static final ScanViewModel_Factory INSTANCE = new ScanViewModel_Factory();
  }
}
