/*
 * Holds MyGroupListScreenViewModel's fully qualified name for the lazy class key, together with a
 * field typed as that view model.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel;

public final class MyGroupListScreenViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static MyGroupListScreenViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.grouplist.viewmodel.MyGroupListScreenViewModel";
}
