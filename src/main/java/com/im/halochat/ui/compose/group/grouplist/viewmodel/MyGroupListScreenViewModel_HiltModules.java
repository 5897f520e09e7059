/*
 * Registers MyGroupListScreenViewModel in Hilt's view-model map through two Dagger modules sharing
 * one lazy class key. BindsModule maps the key to the view model bound as a ViewModel. KeyModule
 * places the same key in the key set, paired with true.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class MyGroupListScreenViewModel_HiltModules {
  private MyGroupListScreenViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MyGroupListScreenViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MyGroupListScreenViewModel viewmodel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MyGroupListScreenViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
