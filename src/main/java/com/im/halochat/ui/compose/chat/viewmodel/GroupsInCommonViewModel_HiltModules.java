/*
 * Enters GroupsInCommonViewModel into Hilt's view-model maps: BindsModule keys the instance by its
 * class as a ViewModel, and KeyModule records that class key in the key set.
 */
package com.im.halochat.ui.compose.chat.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class GroupsInCommonViewModel_HiltModules {
  private GroupsInCommonViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This is a pure alias; the instance itself comes from the view model's own factory.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GroupsInCommonViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GroupsInCommonViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GroupsInCommonViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
