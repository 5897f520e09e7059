/*
 * Registers GoogleDriveErrorViewModel with Hilt's view model maps through two Dagger modules
 * sharing one lazy class key. BindsModule supplies the instance as a ViewModel map value, and
 * KeyModule lists the class in the key set.
 */
package com.im.halochat.ui.compose.setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class GoogleDriveErrorViewModel_HiltModules {
  private GoogleDriveErrorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GoogleDriveErrorViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GoogleDriveErrorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GoogleDriveErrorViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; the value is not significant, only the key entry.
      return true;
    }
  }
}
