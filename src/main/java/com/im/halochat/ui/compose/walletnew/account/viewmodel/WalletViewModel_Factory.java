/*
 * Supplies Dagger with WalletViewModel objects: get() and newInstance() build a new one per call,
 * while create() shares one factory.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel;

import dagger.internal.Factory;

public final class WalletViewModel_Factory implements Factory<WalletViewModel> {
  @Override
  public WalletViewModel get() {
    return newInstance();
  }

  public static WalletViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WalletViewModel newInstance() {
    return new WalletViewModel();
  }

  /**
   * The JVM initializes this holder, and INSTANCE with it, on first access from create().
   */
  private static final class InstanceHolder {
    static final WalletViewModel_Factory INSTANCE = new WalletViewModel_Factory();
  }
}
