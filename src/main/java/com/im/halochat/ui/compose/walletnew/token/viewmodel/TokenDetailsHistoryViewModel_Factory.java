/*
 * Provides TokenDetailsHistoryViewModel objects to the injector. create returns a single cached
 * factory held in a nested class, and get returns a fresh instance from newInstance on every call,
 * because the view model needs no constructor arguments.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

import dagger.internal.Factory;

public final class TokenDetailsHistoryViewModel_Factory implements Factory<TokenDetailsHistoryViewModel> {
  @Override
  public TokenDetailsHistoryViewModel get() {
    return newInstance();
  }

  public static TokenDetailsHistoryViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TokenDetailsHistoryViewModel newInstance() {
    return new TokenDetailsHistoryViewModel();
  }

  /**
   * The holder pattern defers construction until create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final TokenDetailsHistoryViewModel_Factory INSTANCE = new TokenDetailsHistoryViewModel_Factory();
  }
}
