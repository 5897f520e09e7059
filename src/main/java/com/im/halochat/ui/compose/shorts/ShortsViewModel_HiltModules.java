/*
 * Registers ShortsViewModel with Hilt's view-model multibindings through two Dagger modules: one
 * binds the instance into a class-keyed ViewModel map, the other adds a matching key-set entry.
 */
package com.im.halochat.ui.compose.shorts;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class ShortsViewModel_HiltModules {
  private ShortsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(ShortsViewModel.class)
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(ShortsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(ShortsViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the map key carries meaning here, so the value is the constant true.
      return true;
    }
  }
}
