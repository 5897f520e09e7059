/*
 * Keeps the HistoryViewModel class name as a string key for the binds-module map entry, plus a
 * field typed to the view model.
 */
package com.im.halochat.ui.compose.walletnew.history.viewmodel;

public final class HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static HistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.history.viewmodel.HistoryViewModel";
}
