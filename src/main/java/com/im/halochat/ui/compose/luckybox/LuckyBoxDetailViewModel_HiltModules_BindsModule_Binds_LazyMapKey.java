/*
 * Stores LuckyBoxDetailViewModel's fully qualified name as the lazy key string, with a field of
 * that type.
 */
package com.im.halochat.ui.compose.luckybox;

public final class LuckyBoxDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static LuckyBoxDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.luckybox.LuckyBoxDetailViewModel";
}
