/*
 * Shows the insufficient-storage dialog by setting its flag on LoginViewModel.
 */
package com.im.halochat.ui.login.viewmodel

//存储空间不足
internal fun showInsufficientStorageDialog(loginViewModel: LoginViewModel){
    loginViewModel.setShowInsufficientStorageDialog(true)
}
