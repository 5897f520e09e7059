/*
 * Keeps the HistoryViewModel class name as the string key for the key-module entry, plus a field
 * typed to the view model.
 */
package com.im.halochat.ui.compose.walletnew.history.viewmodel;

public final class HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.history.viewmodel.HistoryViewModel";
}
