/*
 * Stores a composable that shows CreateContent with back, cancel and create-new callbacks that do
 * nothing.
 */
package com.im.halochat.ui.dialog

import androidx.compose.runtime.Composable

val haloBottomDialogContent: @Composable (() -> Unit) = {
       CreateContent(onBack = {
       }, onCancel = {
       }, onCreateNew = {
       })
   }
