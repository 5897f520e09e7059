/*
 * Registers SearchGroupMemberViewModel with Hilt's view model maps under a LazyClassKey, which
 * keys by class name string. BindsModule supplies the instance entry, and KeyModule marks the same
 * key present.
 */
package com.im.halochat.ui.compose.group.groupSetting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class SearchGroupMemberViewModel_HiltModules {
  private SearchGroupMemberViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the SearchGroupMemberViewModel class key to the concrete view model, typed as
     * ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SearchGroupMemberViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SearchGroupMemberViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns true only to mark membership in the key set; the value itself carries no other
     * meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SearchGroupMemberViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
