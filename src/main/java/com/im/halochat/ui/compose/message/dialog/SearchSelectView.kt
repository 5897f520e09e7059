/*
 * Renders a rounded search field bound to the view model's inputText and routes each edit or
 * search action through one shared debounced callback. That callback either sends a SEARCH intent
 * for the group or calls changeToGroupMembers, so the view model is the only owner of the shown
 * results.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.theme.haloSearch
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateIntent
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel
import com.im.halochat.utils.CommonUtils

// Search bar for group members: input is debounced, then either searched
// or, when empty, the full member list is restored.

@Composable
fun SearchSelectView(groupId:String,vm: SelectGroupMemberViewModel) {
    // remember keeps a single debouncer across recompositions so successive keystrokes share it;
    // since remember has no keys, the lambda keeps the groupId and vm of the first composition.
    val debounceSearch = remember {
        CommonUtils.debounce<String>(300) {
            if (it.isNotEmpty()) {
                vm.sendUiIntent(CreateIntent.SEARCH(groupId, it))
            } else {
                vm.changeToGroupMembers(groupId)
            }
        }
    }
    HaloSearchView(
        textStyle = TextStyle(
            color = localTheme.current.fontColor,
            fontSize = 13.sp.scale()
        ),
        modifier =  Modifier
            .padding(start = 16.dp,end = 16.dp)
            .height(44.dp.scale())
            .fillMaxWidth()
            .background(
                haloSearch,
                RoundedCornerShape(100.dp)
            ),
        onSearch = remember(vm){
            {
                // Reads the view model's current text instead of taking an argument, so a search
                // action reruns the same debounced path as typing.
                debounceSearch(vm.inputText.text)
            }
        },
        text = vm.inputText,
        onValueChange = remember(vm) { {
            // The text is stored before debouncing so the field shows each keystroke at once,
            // while only the later debounced call searches.
            vm.updateInputText(it)
            debounceSearch(it.text)
        } }
    )
}
