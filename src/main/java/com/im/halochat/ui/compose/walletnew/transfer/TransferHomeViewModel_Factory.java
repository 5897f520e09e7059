/*
 * Builds a new TransferHomeViewModel with its no-argument constructor on each get() call, while
 * create() hands out one shared factory.
 */
package com.im.halochat.ui.compose.walletnew.transfer;

import dagger.internal.Factory;

public final class TransferHomeViewModel_Factory implements Factory<TransferHomeViewModel> {
  @Override
  public TransferHomeViewModel get() {
    return newInstance();
  }

  public static TransferHomeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TransferHomeViewModel newInstance() {
    return new TransferHomeViewModel();
  }

  /**
   * Loaded on the first create() call, so the shared factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    static final TransferHomeViewModel_Factory INSTANCE = new TransferHomeViewModel_Factory();
  }
}
