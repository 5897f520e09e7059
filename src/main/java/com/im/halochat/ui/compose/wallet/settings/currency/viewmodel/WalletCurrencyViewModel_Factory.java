/*
 * Supplies Dagger with WalletCurrencyViewModel objects: get() and newInstance() build a new one on
 * every call, while create() hands out one shared factory.
 */
package com.im.halochat.ui.compose.wallet.settings.currency.viewmodel;

import dagger.internal.Factory;

public final class WalletCurrencyViewModel_Factory implements Factory<WalletCurrencyViewModel> {
  @Override
  public WalletCurrencyViewModel get() {
    return newInstance();
  }

  public static WalletCurrencyViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WalletCurrencyViewModel newInstance() {
    return new WalletCurrencyViewModel();
  }

  /**
   * The JVM initializes this holder, and with it INSTANCE, only when create() first reads it.
   */
  private static final class InstanceHolder {
    static final WalletCurrencyViewModel_Factory INSTANCE = new WalletCurrencyViewModel_Factory();
  }
}
