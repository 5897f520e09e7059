/*
 * Keeps MyGroupListScreenViewModel's fully qualified name as the lazy key string, beside a field
 * of that class type.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel;

public final class MyGroupListScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static MyGroupListScreenViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.grouplist.viewmodel.MyGroupListScreenViewModel";
}
