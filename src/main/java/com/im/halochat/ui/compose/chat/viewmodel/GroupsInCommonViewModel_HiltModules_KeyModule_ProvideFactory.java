/*
 * Exposes KeyModule.provide as a Boolean Factory so Dagger can produce the key-set marker for
 * GroupsInCommonViewModel; get and provide both return that module's true value.
 */
package com.im.halochat.ui.compose.chat.viewmodel;

import dagger.internal.Factory;

public final class GroupsInCommonViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GroupsInCommonViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupsInCommonViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The singleton is held here and built only when create is first called.
   */
  private static final class InstanceHolder {
    static final GroupsInCommonViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupsInCommonViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
