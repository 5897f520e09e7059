/*
 * Renders LoginPage inside MyApplicationTheme, so the login page draws with the app theme.
 */
package com.im.halochat.ui.login

import androidx.compose.runtime.Composable
import com.im.halochat.theme.MyApplicationTheme

/**
 * LoginActivity 的内容: 主题包裹的登录页
 */
@Composable
fun LoginScreen() {
    MyApplicationTheme {
        LoginPage()
    }
}
