/*
 * Supplies ScanLoginViewModel objects through one shared factory. The class has no constructor
 * arguments, so every get() builds a new instance directly.
 */
package com.im.halochat.ui.compose.scan.login;

import dagger.internal.Factory;

public final class ScanLoginViewModel_Factory implements Factory<ScanLoginViewModel> {
  @Override
  public ScanLoginViewModel get() {
    return newInstance();
  }

  public static ScanLoginViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScanLoginViewModel newInstance() {
    return new ScanLoginViewModel();
  }

  /**
   * Holder class: the single factory is created on first access, and the JVM guarantees
   * thread-safe class initialization.
   */
  private static final class InstanceHolder {
    static final ScanLoginViewModel_Factory INSTANCE = new ScanLoginViewModel_Factory();
  }
}
