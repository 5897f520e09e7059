/*
 * Supplies Dagger with WalletKeyPasswordViewModel objects: get() and newInstance() build a new one
 * on every call, while create() hands out one shared factory.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel;

import dagger.internal.Factory;

public final class WalletKeyPasswordViewModel_Factory implements Factory<WalletKeyPasswordViewModel> {
  @Override
  public WalletKeyPasswordViewModel get() {
    return newInstance();
  }

  public static WalletKeyPasswordViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WalletKeyPasswordViewModel newInstance() {
    return new WalletKeyPasswordViewModel();
  }

  /**
   * The JVM initializes this holder, and with it INSTANCE, only when create() first reads it.
   */
  private static final class InstanceHolder {
    static final WalletKeyPasswordViewModel_Factory INSTANCE = new WalletKeyPasswordViewModel_Factory();
  }
}
