/*
 * Wraps KeyModule.provide as a Boolean factory for the key set binding. get and provide both
 * return the true from KeyModule, and create returns a single shared instance.
 */
package com.im.halochat.ui.compose.group.groupSetting;

import dagger.internal.Factory;

public final class SearchGroupMemberViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SearchGroupMemberViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SearchGroupMemberViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single factory is built lazily when this holder class first initialises, the first time
   * create runs.
   */
  private static final class InstanceHolder {
    static final SearchGroupMemberViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchGroupMemberViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
