/*
 * Builds MyGroupListScreenViewModel instances for Dagger. The view model takes no dependencies, so
 * get() simply calls newInstance, which runs the no-argument constructor.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MyGroupListScreenViewModel_Factory implements Factory<MyGroupListScreenViewModel> {
  @Override
  public MyGroupListScreenViewModel get() {
    return newInstance();
  }

  public static MyGroupListScreenViewModel_Factory create() {
    // Every call returns the same shared factory from the holder, though each get() still creates
    // a new view model.
    return InstanceHolder.INSTANCE;
  }

  public static MyGroupListScreenViewModel newInstance() {
    return new MyGroupListScreenViewModel();
  }

  private static final class InstanceHolder {
    /**
     * Created on first access to the holder, once, under class-initialisation locking.
     */
    static final MyGroupListScreenViewModel_Factory INSTANCE = new MyGroupListScreenViewModel_Factory();
  }
}
