/*
 * Produces ReceiveViewModel instances for dependency injection. One shared factory comes from
 * create, and get delegates to newInstance, which calls the no-argument constructor each time, so
 * instances are never reused.
 */
package com.im.halochat.ui.compose.walletnew.receive;

import dagger.internal.Factory;

public final class ReceiveViewModel_Factory implements Factory<ReceiveViewModel> {
  @Override
  public ReceiveViewModel get() {
    return newInstance();
  }

  public static ReceiveViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReceiveViewModel newInstance() {
    return new ReceiveViewModel();
  }

  private static final class InstanceHolder {
    static final ReceiveViewModel_Factory INSTANCE = new ReceiveViewModel_Factory();
  }
}
