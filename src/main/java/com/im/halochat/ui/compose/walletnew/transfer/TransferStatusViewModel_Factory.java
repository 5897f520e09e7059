/*
 * Creates a fresh TransferStatusViewModel through its no-argument constructor on every get(), and
 * create() returns one factory shared by all callers.
 */
package com.im.halochat.ui.compose.walletnew.transfer;

import dagger.internal.Factory;

public final class TransferStatusViewModel_Factory implements Factory<TransferStatusViewModel> {
  @Override
  public TransferStatusViewModel get() {
    return newInstance();
  }

  public static TransferStatusViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TransferStatusViewModel newInstance() {
    return new TransferStatusViewModel();
  }

  /**
   * The holder class is initialized on first access from create(), which builds the single factory
   * lazily.
   */
  private static final class InstanceHolder {
    static final TransferStatusViewModel_Factory INSTANCE = new TransferStatusViewModel_Factory();
  }
}
