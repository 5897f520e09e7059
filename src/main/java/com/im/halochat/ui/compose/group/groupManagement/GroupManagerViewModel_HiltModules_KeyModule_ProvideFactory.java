/*
 * Wraps KeyModule.provide as a Boolean factory for the key set binding. get and provide both
 * return the true from KeyModule, and create returns a single shared instance.
 */
package com.im.halochat.ui.compose.group.groupManagement;

import dagger.internal.Factory;

public final class GroupManagerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GroupManagerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupManagerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single factory is built lazily when this holder class first initialises.
   */
  private static final class InstanceHolder {
    static final GroupManagerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupManagerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
