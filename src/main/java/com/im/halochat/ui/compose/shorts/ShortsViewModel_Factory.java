/*
 * Supplies ShortsViewModel instances for Dagger; it has no dependencies, so one shared factory
 * serves all requests.
 */
package com.im.halochat.ui.compose.shorts;

import dagger.internal.Factory;

public final class ShortsViewModel_Factory implements Factory<ShortsViewModel> {
  @Override
  public ShortsViewModel get() {
    // Each call builds a fresh view model.
    return newInstance();
  }

  public static ShortsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShortsViewModel newInstance() {
    return new ShortsViewModel();
  }

  private static final class InstanceHolder {
    static final ShortsViewModel_Factory INSTANCE = new ShortsViewModel_Factory();
  }
}
