/*
 * Adds GroupJoinViewModel to Hilt's view-model map using two Dagger modules keyed by the same lazy
 * class key. BindsModule binds the view model as a ViewModel under that key. KeyModule contributes
 * the key to the key set with a true value.
 */
package com.im.halochat.ui.compose.group.groupSetting.review;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class GroupJoinViewModel_HiltModules {
  private GroupJoinViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GroupJoinViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GroupJoinViewModel viewmodel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GroupJoinViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
