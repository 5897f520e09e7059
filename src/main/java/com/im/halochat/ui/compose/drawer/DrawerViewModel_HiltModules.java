/*
 * Registers DrawerViewModel with Hilt's view model maps, keyed by class name through LazyClassKey.
 * BindsModule supplies the instance entry, and KeyModule marks the key as present.
 */
package com.im.halochat.ui.compose.drawer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class DrawerViewModel_HiltModules {
  private DrawerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes DrawerViewModel as a ViewModel under its class key in the HiltViewModelMap map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DrawerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DrawerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true value only records that the key belongs to the key set.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DrawerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
