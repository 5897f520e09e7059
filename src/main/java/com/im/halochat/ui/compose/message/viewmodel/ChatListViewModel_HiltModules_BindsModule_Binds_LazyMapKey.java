/*
 * Holds ChatListViewModel's name as the lazy map key string, plus a static field of that type.
 */
package com.im.halochat.ui.compose.message.viewmodel;

public final class ChatListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel";

  static ChatListViewModel keepFieldType;
}
