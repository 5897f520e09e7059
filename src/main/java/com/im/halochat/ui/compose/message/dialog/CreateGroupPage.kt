/*
 * Renders one page of the pager used to pick members for a new group, choosing between a
 * search-result list and a contact list by the page index. Neither branch keeps its own selection
 * state: both read membership from the caller's selectedIds and send every tap to vm.toggleSelect.
 * On the contact branch, ContractListView and SliderBar read and write the same countState, so a
 * change made through one is seen by the other on the next recomposition.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.ContractGlobalUserBean
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateGroupDialogVM

// One page of the create-group pager: page 0 shows the chat search results,
// the other page shows the "groups I manage" entry and the contact list with its slider.
@Composable
internal fun PagerScope.CreateGroupPage(
    users: List<SearchGlobalUserInfoBean>,
    selectedIds: List<String>,
    vm: CreateGroupDialogVM,
    contacts: List<ContractGlobalUserBean>,
    state: AppThemeState,
    countState: MutableIntState,
    page: Int
) {
    // Any index other than 0, such as 1 or 2, falls through to the contact branch.
    if (page == 0) {
        // The label is lowercased with the current UI locale, so it follows the app language on
        // each recomposition.
        val uniqueId = LanguageUtils.getUiString(R.string.a_chats).toLowerCase(Locale.current)
        // Only the users list carries data; the two lists before it are passed empty. The
        // selection check is a linear contains on a List, run once per queried id.
        SearchResultView(emptyList(), emptyList(), users, "", false, 69.dp, uniqueId, {
            selectedIds.contains(it)
        }, {
            // The page never changes selectedIds itself; a new selection only appears when the
            // caller passes an updated list.
            vm.toggleSelect(it)
        })
    } else {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Modifier order matters: the outer padding comes before clip and clickable, so the
            // margin is neither tappable nor shaded. The inner padding comes after clickable, so
            // it stays inside the pill-shaped touch area.
            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(Color.White)
                    .clickable {
                        vm.showGroup(true)
                    }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_groups_manage),
                    contentDescription = "",
                    modifier = Modifier.size(scale(30.dp))
                )
                // weight(1f) takes the leftover row width, which pushes the arrow icon to the far
                // end.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_groups_i_manage),
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .weight(1f),
                    color = state.fontColor,
                    fontSize = scale(16.sp),
                    fontWeight = FontWeight.Medium
                )
                Image(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.size(scale(20.dp))
                )
            }
            // With no contacts, the empty view fills the space under the row, and neither the list
            // nor the slider is composed.
            if (contacts.isEmpty()) {
                EmptyView(
                    Modifier.fillMaxSize(),
                    LanguageUtils.getUiString(R.string.filter_searchByContacts).toLowerCase(Locale.current)
                )
            } else {
                // The Box stacks its children. SliderBar is declared second, so it draws over the
                // right edge of the list.
                Box(contentAlignment = Alignment.TopStart) {
                    // The second argument of the tap callback is ignored; only the id is toggled.
                    ContractListView(
                        contacts,
                        countState.intValue,
                        { countState.intValue = it },
                        { selectedIds.contains(it) },
                        { id, _ ->
                            vm.toggleSelect(id)
                        }
                    )
                    // It takes the same contacts and the same countState value and setter as the
                    // list.
                    SliderBar(
                        contacts,
                        Modifier
                            .fillMaxHeight()
                            .align(Alignment.CenterEnd),
                        countState.intValue,
                        { countState.intValue = it }
                    )
                }
            }
        }
    }
}
