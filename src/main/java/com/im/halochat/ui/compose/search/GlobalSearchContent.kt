/*
 * Displays global search results for users and groups. When the list is empty it shows a centred
 * icon and a localized no-results message. Otherwise it uses a LazyColumn with a small top spacer
 * item, then one item holding a white rounded card in which every result row is drawn in order.
 * Each result picks its row composable by target_type. The default listState is remembered in this
 * composable, so a caller must pass its own state to keep the scroll position elsewhere.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchUserGroupInfo
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

// Renders either an empty-results placeholder or a lazy list of matching users and groups.
@Composable
fun GlobalSearchContent(
    globalList: List<SearchUserGroupInfo>,
    vm: GlobalSearchViewModel,
    listState: LazyListState = rememberLazyListState()
) {
    // The outer Column is the single root for both branches, so the caller always gets one layout
    // node whether or not there are results.
    Column {
        if (globalList.isEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 40dp top gap, 78dp icon and 12dp gap place the placeholder near the top
                // instead of centring it vertically.
                Spacer(Modifier.height(40.dp))
                HaloImageView(
                    ImageSource.DrawableRes(R.drawable.ic_search_empty),
                    Modifier
                        .size(78.dp)
                        .align(Alignment.CenterHorizontally)
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.filter_noResults),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = TextStyle(
                        color = LocalTheme.current.fontT4,
                        fontSize = 13.sp.scale(),
                    )

                )
            }
        } else {
            // Horizontal padding of 14dp insets the results card from the screen edges, and the
            // 10dp bottom padding keeps the card's rounded bottom visible.
            LazyColumn(
                modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 10.dp),
                state = listState
            ) {
                item {
                    Spacer(Modifier.height(4.dp))
                }

                // All results sit in one lazy item so that a single 26dp rounded background wraps
                // them. That item is composed as a whole, so every row is built at once rather
                // than as it scrolls into view.
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(LocalTheme.current.white, shape = RoundedCornerShape(26.dp)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // Each row gets its position c and the last index globalList.size - 1.
                        // With three results, rows get 0, 1 and 2, and each also gets 2.
                        globalList.forEachIndexed { c, bean ->
                            if (bean.target_type == 1L) {
                                // A target_type of 1L is a user. It is converted with
                                // toSearchUserInfoBean and shown with SelectType.NET. Any type
                                // other than 1L or 2L draws nothing.
                                SearchItemView(
                                    vm,
                                    bean.toSearchUserInfoBean(),
                                    c,
                                    globalList.size - 1,
                                    SelectType.NET
                                )
                            } else if (bean.target_type == 2L) {
                                // For a group, null text fields become empty strings and a null
                                // group_numbers becomes a member count of 0.
                                SearchItemGroupView(
                                    vm,
                                    GroupInfoBean(
                                        avatar = bean.target_avatar ?: "",
                                        avatar_color = bean.target_avatar_color ?: "",
                                        group_name = bean.target_name ?: "",
                                        gid = bean.target_id ?: "",
                                        member_num = bean.group_numbers?.toInt() ?: 0
                                    ),
                                    c,
                                    globalList.size - 1,
                                    SelectType.NET
                                )

                            }

                        }

                    }
                }


            }
        }
    }


}
