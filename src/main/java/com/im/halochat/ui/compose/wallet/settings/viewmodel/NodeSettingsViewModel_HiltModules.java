/*
 * Registers NodeSettingsViewModel in Hilt's ViewModel maps under one lazy class key: BindsModule
 * maps that key to the ViewModel, and KeyModule maps the same key to true in the key set.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class NodeSettingsViewModel_HiltModules {
  /**
   * The private constructor keeps this container of the two modules from being instantiated.
   */
  private NodeSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NodeSettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(NodeSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NodeSettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
