/*
 * Supplies ChainViewModel instances for dependency injection: create hands out one shared factory,
 * and each get call builds a new view model with no arguments.
 */
package com.im.halochat.ui.compose.walletnew.chain;

import dagger.internal.Factory;

public final class ChainViewModel_Factory implements Factory<ChainViewModel> {
  @Override
  public ChainViewModel get() {
    return newInstance();
  }

  public static ChainViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChainViewModel newInstance() {
    return new ChainViewModel();
  }

  /**
   * The nested holder builds the shared factory only when create first reads it.
   */
  private static final class InstanceHolder {
    static final ChainViewModel_Factory INSTANCE = new ChainViewModel_Factory();
  }
}
