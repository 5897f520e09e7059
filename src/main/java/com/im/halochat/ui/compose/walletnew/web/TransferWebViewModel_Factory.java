/*
 * Produces a new TransferWebViewModel via its no-argument constructor on each get(); create()
 * returns the one shared factory instance.
 */
package com.im.halochat.ui.compose.walletnew.web;

import dagger.internal.Factory;

public final class TransferWebViewModel_Factory implements Factory<TransferWebViewModel> {
  @Override
  public TransferWebViewModel get() {
    return newInstance();
  }

  public static TransferWebViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TransferWebViewModel newInstance() {
    return new TransferWebViewModel();
  }

  /**
   * First touched by create(), so the shared factory is created lazily, exactly once.
   */
  private static final class InstanceHolder {
    static final TransferWebViewModel_Factory INSTANCE = new TransferWebViewModel_Factory();
  }
}
