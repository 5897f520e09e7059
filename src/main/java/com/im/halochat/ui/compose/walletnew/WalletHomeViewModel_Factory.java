/*
 * Supplies Dagger with WalletHomeViewModel objects: get() and newInstance() build a new one per
 * call, while create() shares one factory.
 */
package com.im.halochat.ui.compose.walletnew;

import dagger.internal.Factory;

public final class WalletHomeViewModel_Factory implements Factory<WalletHomeViewModel> {
  @Override
  public WalletHomeViewModel get() {
    return newInstance();
  }

  public static WalletHomeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WalletHomeViewModel newInstance() {
    return new WalletHomeViewModel();
  }

  /**
   * The JVM initializes this holder, and INSTANCE with it, on first access from create().
   */
  private static final class InstanceHolder {
    static final WalletHomeViewModel_Factory INSTANCE = new WalletHomeViewModel_Factory();
  }
}
