/*
 * Registers WalletHomeViewModel in Hilt's ViewModel maps under one lazy class key: BindsModule
 * maps the key to the ViewModel, and KeyModule maps the same key to true in the key set.
 */
package com.im.halochat.ui.compose.walletnew;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class WalletHomeViewModel_HiltModules {
  /**
   * The private constructor keeps this module container from being instantiated.
   */
  private WalletHomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WalletHomeViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(WalletHomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WalletHomeViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
