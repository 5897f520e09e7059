/*
 * Builds WalletCopyViewModel instances for the injector. The single factory object comes from
 * create, and each get call constructs a fresh view model, since the constructor takes no
 * dependencies.
 */
package com.im.halochat.ui.compose.walletnew.home;

import dagger.internal.Factory;

public final class WalletCopyViewModel_Factory implements Factory<WalletCopyViewModel> {
  @Override
  public WalletCopyViewModel get() {
    return newInstance();
  }

  public static WalletCopyViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WalletCopyViewModel newInstance() {
    return new WalletCopyViewModel();
  }

  /**
   * The holder idiom creates INSTANCE lazily on first access, and the JVM runs that class
   * initialization only once.
   */
  private static final class InstanceHolder {
    static final WalletCopyViewModel_Factory INSTANCE = new WalletCopyViewModel_Factory();
  }
}
