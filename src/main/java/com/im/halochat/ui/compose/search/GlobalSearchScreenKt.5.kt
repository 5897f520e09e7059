/*
 * Small private helpers for the global search screen. One handles a tapped search result: it
 * checks the bean with UserUtils.showFail and, when that returns false, launches
 * searchItemViewLaunch in the caller's coroutine scope. The others read or write Compose state
 * holders, so each read returns the value held at call time.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Opens the clicked search result, or shows a network error toast when the user check fails.
private fun searchItemViewClick(bean: SearchUserInfoBean, scope: CoroutineScope, selectType: SelectType, navController: NavController) {
    // The check runs synchronously before any coroutine starts, so a bean that fails it never
    // reaches searchItemViewLaunch.
    if (!UserUtils.showFail(bean)) {
        scope.launch {
            searchItemViewLaunch(selectType, bean, scope, navController)
        }
    } else {
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_user_network_error))
    }
}
private fun globalSearchViewSetValue(d: MutableState<TextFieldValue>, it: TextFieldValue) {
    // Replacing the whole TextFieldValue keeps text and selection in step and notifies readers of
    // this state.
    d.value = it
}
private fun topResultInitialViewGroup(dGroup: State<GroupInfoBean?>): GroupInfoBean? {
    // Returns null whenever the state holds no group, so callers must handle that case.
    return dGroup.value
}
private fun topResultSearchViewSession(dSession: State<Session?>): Session? {
    return dSession.value
}
private fun topResultSearchViewTheme(theme: State<AppThemeState>): AppThemeState {
    return theme.value
}
private fun searchItemMessageViewText(badContentNameText: State<String?>): String? {
    return badContentNameText.value
}
private fun contactsResultSearchViewTheme(theme: State<AppThemeState>): AppThemeState {
    return theme.value
}
