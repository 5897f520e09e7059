/*
 * Holds the class name that serves as the lazy map key for the Binds entry.
 */
package com.im.halochat.ui.compose.group.groupSetting;

public final class GroupSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.groupSetting.GroupSettingsViewModel";

  static GroupSettingsViewModel keepFieldType;
}
