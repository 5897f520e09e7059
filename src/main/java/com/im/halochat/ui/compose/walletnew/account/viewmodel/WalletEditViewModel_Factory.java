/*
 * Supplies Dagger with WalletEditViewModel objects: get() and newInstance() build a new one on
 * every call, while create() shares one factory.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel;

import dagger.internal.Factory;

public final class WalletEditViewModel_Factory implements Factory<WalletEditViewModel> {
  @Override
  public WalletEditViewModel get() {
    return newInstance();
  }

  public static WalletEditViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WalletEditViewModel newInstance() {
    return new WalletEditViewModel();
  }

  /**
   * The JVM initializes this holder, and INSTANCE with it, on first access from create().
   */
  private static final class InstanceHolder {
    static final WalletEditViewModel_Factory INSTANCE = new WalletEditViewModel_Factory();
  }
}
