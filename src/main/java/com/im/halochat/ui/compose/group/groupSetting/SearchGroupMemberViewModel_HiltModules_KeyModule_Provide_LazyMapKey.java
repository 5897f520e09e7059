/*
 * Holds the class name that serves as the lazy map key for the KeySet entry.
 */
package com.im.halochat.ui.compose.group.groupSetting;

public final class SearchGroupMemberViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.groupSetting.SearchGroupMemberViewModel";

  static SearchGroupMemberViewModel keepFieldType;
}
