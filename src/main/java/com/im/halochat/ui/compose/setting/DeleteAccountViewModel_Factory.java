/*
 * Supplies DeleteAccountViewModel objects through one shared factory. The view model needs no
 * dependencies, so get() constructs a fresh instance on every call.
 */
package com.im.halochat.ui.compose.setting;

import dagger.internal.Factory;

public final class DeleteAccountViewModel_Factory implements Factory<DeleteAccountViewModel> {
  @Override
  public DeleteAccountViewModel get() {
    return newInstance();
  }

  public static DeleteAccountViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeleteAccountViewModel newInstance() {
    return new DeleteAccountViewModel();
  }

  /**
   * Holder class: INSTANCE is built lazily on first access, and JVM class initialization keeps
   * this thread-safe.
   */
  private static final class InstanceHolder {
    static final DeleteAccountViewModel_Factory INSTANCE = new DeleteAccountViewModel_Factory();
  }
}
