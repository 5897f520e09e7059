/*
 * Registers DevicesViewModel with Hilt's view-model multibindings through two Dagger modules: one
 * binds the instance into a class-keyed ViewModel map, the other adds a matching key-set entry.
 */
package com.im.halochat.ui.compose.user.devices;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class DevicesViewModel_HiltModules {
  private DevicesViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(DevicesViewModel.class)
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(DevicesViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(DevicesViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the map key carries meaning here, so the value is the constant true.
      return true;
    }
  }
}
