/*
 * Provides the key-set entry for GroupJoinViewModel, delegating to KeyModule.provide(), which
 * yields true. get() returns it as a boxed Boolean.
 */
package com.im.halochat.ui.compose.group.groupSetting.review;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GroupJoinViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GroupJoinViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Hands out the same stateless instance on each call.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupJoinViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Initialised when create() first touches the holder, so the instance is made once, lazily,
     * under class-initialisation locking.
     */
    static final GroupJoinViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupJoinViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
