/*
 * Supplies the key-set value for MyGroupListScreenViewModel by calling KeyModule.provide(), which
 * returns true. get() boxes it as a Boolean.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MyGroupListScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MyGroupListScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Hands back one shared instance; the factory holds no state to vary between callers.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MyGroupListScreenViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built when the holder class is first loaded by create(), so exactly one instance exists,
     * made lazily under class-initialisation locking.
     */
    static final MyGroupListScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyGroupListScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
