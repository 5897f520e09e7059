/*
 * Composable building blocks for picking a group from the ones the user manages: a search hint, a
 * clear button, a text-change handler and GroupList. The caller owns the search text as a
 * MutableState. Both the clear button and the change handler write that state first and only then
 * call onRefreshGroup. GroupList shows a breadcrumb header, then either an empty-state message or
 * a rounded lazy list. Which one appears depends on searchKey and on whether the contacts or
 * search lists are empty.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

/**
 * Draws the localized search string at medium weight in the theme's light gray, with its 16sp size
 * passed through scale().
 */
@Composable
private fun searchHint(state: AppThemeState){
    Text(
        text = LanguageUtils.getUiString(R.string.a_search), modifier = Modifier.padding(horizontal = 44.dp),
        style = TextStyle(
            color = state.lightGray,
            fontSize = 16.sp.scale(),
            fontWeight = FontWeight.Medium,
        )
    )
}

/**
 * The clip and clickable come before the inner paddings, so the tap target is the whole 24dp
 * circle. The gray disc is inset 3.5dp and the white-tinted glyph a further 3dp. The click lambda
 * is remembered only on searchValue, so a later onRefreshGroup passed in is not picked up until
 * searchValue itself changes.
 */
@Composable
internal fun searchClearIcon(state: AppThemeState, searchValue: MutableState<TextFieldValue>, onRefreshGroup: () -> Unit){
    Image(
        painter = painterResource(R.drawable.icon_delete),
        contentDescription = "clear",
        modifier = Modifier
            .size(24.dp.scale())
            .clip(CircleShape)
            .clickable(onClick = remember(searchValue) {
                {
                    // The text is cleared before the refresh runs, so anything onRefreshGroup
                    // reads from searchValue already sees the empty text.
                    searchValue.value = TextFieldValue("")
                    onRefreshGroup()
                }
            })
            .padding(3.5.dp)
            .background(state.lightGray, CircleShape)
            .padding(3.dp)
            .fillMaxSize(),
        colorFilter = ColorFilter.tint(state.white)
    )
}

private fun searchValueChanged(
    onRefreshGroup: () -> Unit,
    searchValue: MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    // The new value is stored before refreshing, the same order the clear button uses.
    searchValue.value = value
    onRefreshGroup()
}

@Composable
internal fun GroupList(
    contactsAdminGroupList: List<GroupInfoBean>,
    searchGroupList: List<SearchMyAdminGroupsGroupItem>, searchKey: String, onBackClick: () -> Unit,
    isSelected: (String) -> Boolean,
    onSelectChanged: (String) -> Unit
){
    val state = LocalTheme.current

    Column(modifier = Modifier.padding(horizontal =16.dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 2.dp)
                .padding(top = 20.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ){
            // The first breadcrumb step is tappable and calls onBackClick; the arrow and the
            // current-step label after it are not clickable.
            Text(
                text = LanguageUtils.getUiString(R.string.filter_searchByContacts), modifier = Modifier
                    .clickable(onClick = remember(onBackClick) {
                        {
                            onBackClick()
                        }
                    }),
                color = state.zise,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium,
            )

            Image(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .size(14.dp.scale())
            )

            Text(
                text = LanguageUtils.getUiString(R.string.a_groups_i_manage), color = state.fontT5,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium,
            )
        }

        // Empty-state message when there is nothing to list, otherwise null
        val errorTips = when{
            // Example: with searchKey "" and no admin groups, this shows the search-by-groups
            // hint. With searchKey "ab" and no search results, the next branch shows the results
            // message. With searchKey "ab" and some search results, errorTips is null and the list
            // is drawn even if the admin-group list is empty.
            searchKey.isEmpty() && contactsAdminGroupList.isEmpty() -> R.string.filter_searchByGroups
            searchKey.isNotEmpty() && searchGroupList.isEmpty() -> R.string.a_results
            else -> null
        }

        // When errorTips is null, let is skipped and the elvis branch draws the list. The
        // empty-state text is lower-cased with the current locale.
        errorTips?.let {
            EmptyView(
                modifier = Modifier.fillMaxSize(),
                str = LanguageUtils.getUiString(it).toLowerCase(Locale.current)
            )
        } ?: LazyColumn(
            modifier = Modifier
                .clip(RoundedCornerShape(26.dp.roundedScale()))
                .background(state.white),
            content = remember(contactsAdminGroupList, searchKey, isSelected, onSelectChanged, state, searchGroupList) {
                {
                    // The content lambda is rebuilt only when one of the remember keys changes.
                    // The mapping to SearchMyAdminGroupsGroupItem runs each time the lambda is
                    // invoked, not once per remember.
                    groupListContent(
                        searchKey,
                        contactsAdminGroupList.map { it.toSearchMyAdminGroupsGroupItem() },
                        searchGroupList,
                        isSelected,
                        onSelectChanged,
                        state,
                    )
                }
            }
        )
    }
}
