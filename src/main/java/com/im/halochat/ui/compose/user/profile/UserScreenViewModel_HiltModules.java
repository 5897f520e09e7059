/*
 * Declares two modules that register UserScreenViewModel with Hilt's view model lookup:
 * BindsModule maps the class key to the injected instance typed as ViewModel, and KeyModule adds
 * that same class key to the key set.
 */
package com.im.halochat.ui.compose.user.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class UserScreenViewModel_HiltModules {
  /**
   * Private constructor: this outer class only groups the two modules and is not instantiated.
   */
  private UserScreenViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * No body is needed; the concrete UserScreenViewModel parameter is exposed as ViewModel under
     * its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(UserScreenViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(UserScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Registers the view model's key in the Hilt view model key map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(UserScreenViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
