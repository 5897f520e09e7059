/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, so the key-set entry for
 * InviteMemberViewModel can be produced on demand; create hands out one shared instance.
 */
package com.im.halochat.ui.call.viewmodel;

import dagger.internal.Factory;

public final class InviteMemberViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InviteMemberViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InviteMemberViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The singleton is built lazily, when this holder initializes on the first create call.
   */
  private static final class InstanceHolder {
    static final InviteMemberViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InviteMemberViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
