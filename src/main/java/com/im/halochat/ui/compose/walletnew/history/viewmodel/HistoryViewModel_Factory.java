package com.im.halochat.ui.compose.walletnew.history.viewmodel;

import dagger.internal.Factory;

/**
 * Stateless; each get() constructs a new HistoryViewModel with no dependencies and no caching.
 */
public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  @Override
  public HistoryViewModel get() {
    return newInstance();
  }

  public static HistoryViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HistoryViewModel newInstance() {
    return new HistoryViewModel();
  }

  private static final class InstanceHolder {
    /**
     * Single shared factory, initialized lazily and thread-safely on the first create().
     */
    static final HistoryViewModel_Factory INSTANCE = new HistoryViewModel_Factory();
  }
}
