/*
 * Supplies the key-set value for GroupApprovalViewModel by delegating to KeyModule.provide(),
 * which returns true. get() boxes that result as a Boolean.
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
public final class GroupApprovalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GroupApprovalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance on every call, because the factory keeps no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupApprovalViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder is loaded on the first create() call, so the single instance is built lazily and
     * only once, under the JVM's class-initialisation locking.
     */
    static final GroupApprovalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupApprovalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
