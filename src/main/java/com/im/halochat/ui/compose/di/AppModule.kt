/*
 * Dagger module that supplies MeUserRepositoryMpl wherever MeUserRepository is injected, sharing
 * one instance within the component scoped @Singleton.
 */
package com.im.halochat.ui.compose.di

import com.im.halochat.ui.compose.repository.MeUserRepository
import com.im.halochat.ui.compose.repository.MeUserRepositoryMpl

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class AppModule {
    @Binds
    @Singleton
    abstract fun bindMeUserRepository(meUserRepositoryImpl: MeUserRepositoryMpl): MeUserRepository
}
