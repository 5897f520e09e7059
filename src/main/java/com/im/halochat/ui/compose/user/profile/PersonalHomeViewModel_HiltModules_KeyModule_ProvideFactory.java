/*
 * Wraps the PersonalHomeViewModel key-set entry as a Factory<Boolean>: get() autoboxes the result
 * of provide(), which delegates to KeyModule.provide() and so yields true.
 */
package com.im.halochat.ui.compose.user.profile;

import dagger.internal.Factory;

public final class PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PersonalHomeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * One shared instance, built on the first create() call and returned on each later call.
     */
    static final PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
