/*
 * Holds the class name that serves as the lazy map key for the Binds entry.
 */
package com.im.halochat.ui.compose.group.groupManagement;

public final class GroupManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.groupManagement.GroupManagerViewModel";

  static GroupManagerViewModel keepFieldType;
}
