/*
 * Builds the contacts search results from two member lists and the search view model. The two
 * lists become titled groups, and any group with no members is dropped. If no group is left, it
 * shows a fixed empty-state column. When the view model holds a non-empty search key, that column
 * also gets one tappable row that hands control back through the onclick callback. Otherwise a
 * single lazy list, driven by the caller's list state, shows each remaining group in order as a
 * header item followed by one row per member.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

/**
 * 联系人搜索结果：按通讯录内/外分组展示成员，无结果时显示空状态和全局搜索入口
 */
@Composable
fun ContactsResultSearchView(
    localList: List<SearchUserInfoBean>,
    sessionList: List<SearchUserInfoBean>,
    vm: GlobalSearchViewModel,
    listState: LazyListState = rememberLazyListState(),
    onclick: () -> Unit,
) {

    // Collecting the theme flow as state makes a theme change recompose this view. The
    // global-search row reads its cell background and font colours from this snapshot, while the
    // headers and the empty text read LocalTheme instead.
    val appThemeState by ThemeManager.themeState.collectAsState()

    // The order here is the on-screen order, so members in contacts come before the others. For
    // example, an empty localList and a sessionList of three members leave one group, so only the
    // second header and its three rows appear.
    var selectDataList = listOf(
        Triple(vm.getUiString(R.string.filter_membersInContacts),localList, SelectType.CONTRACT),
        Triple(vm.getUiString(R.string.filter_membersNotInContacts),sessionList,SelectType.CONTRACT),
    ).filter { it.second.isNotEmpty() }

    // This is empty only when both input lists are empty, because each group is kept just when its
    // list has members.
    if (selectDataList.isEmpty()){
        Column(modifier = Modifier
            .fillMaxWidth()
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            // The fixed 40 dp top gap places the icon at the same height whatever the content
            // above this view.
            Spacer(modifier = Modifier.height(40.dp))

            // The 78 dp icon is centred on its own modifier, since the column aligns its children
            // to the start.
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.ic_search_empty),
                modifier = Modifier
                        .size(78.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The no-results text reads its string through LanguageUtils directly, while the group
            // titles come from vm.getUiString.
            Text(
                text = LanguageUtils.getUiString(R.string.filter_noResults),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                style = TextStyle(
                    fontSize = 13.sp.scale(),
                    color = LocalTheme.current.fontT4
                )
            )


            // The global search entry appears only for a non-empty key, so an empty query shows
            // just the icon and the no-results text.
            if (vm.searchKey.isNotEmpty()) {

                Spacer(modifier = Modifier.height(48.dp))
                // This inner list holds a single item and gets no state, so it scrolls on its own
                // and does not use the listState passed in. Only the results branch uses
                // listState.
                LazyColumn(
                    modifier = Modifier
                        .padding(start = 14.dp, end = 14.dp, bottom = 10.dp)
                ) {
                    item {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(appThemeState.backgroundCell,
                                    shape = RoundedCornerShape(26.dp))

                        ) {
                            // The whole row passes taps to onclick through clickAnimCell. Its
                            // padding and icon sizes go through scale(), while the list's outer
                            // spacing uses plain dp.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickAnimCell { onclick() }
                                    .padding(horizontal = 12.dp.scale(), vertical = 14.dp.scale())
                                ,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {

                                Image(
                                    painter = painterResource(id = R.drawable.ic_global_search),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp.scale())
                                )
                                Spacer(modifier = Modifier.width(12.dp.scale()))
                                Text(
                                    text = LanguageUtils.getUiString(R.string.a_extracted_search_at_global),
                                    modifier = Modifier,
                                    style = MaterialTheme.typography.bodyMedium.copy(
                                        color = appThemeState.fontColor,
                                        fontSize = 14.sp.scale(),
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                                // The key takes the leftover width through weight(1f) and is cut
                                // to one ellipsized line, so a long query cannot push the trailing
                                // arrow off the row.
                                Text(
                                    text = vm.searchKey,
                                    modifier = Modifier.weight(1f),
                                    style = MaterialTheme.typography.bodyMedium.copy(
                                        color = appThemeState.zise,
                                        fontSize = 14.sp.scale(),
                                        fontWeight = FontWeight.Medium
                                    ),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )

                                Image(
                                    painter = painterResource(id = R.drawable.ic_add_arrow_forward),
                                    contentDescription = "",
                                    modifier = Modifier.size(12.dp.scale())
                                )
                            }
                        }

                    }

                }
            }
        }






    }else{
        // The caller's listState is attached only here, which lets the caller read or drive the
        // scroll position of the results.
        LazyColumn(
            modifier = Modifier
                .padding(start = 14.dp, end = 14.dp, bottom = 10.dp),
            state = listState
        ) {

            //全局的用户

            selectDataList.forEach {
                // Each Triple unpacks into the header text, the member list and the select type.
                // The filter above makes sure the list is non-empty, so a header never appears
                // without rows under it.
                val (title,list,type) = it


                    // Each header is its own item so it scrolls with the rows, and its secondary
                    // background fills the full width behind the title.
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(LocalTheme.current.halo_bg_secondary)
                                .padding(top = 15.dp, bottom = 8.dp)
                        ) {
                            // The title size goes through scale(), like the rest of the text in
                            // this view.
                            Text(
                                text = title,
                                fontSize = 12.sp.scale(),
                                color = LocalTheme.current.fontT5
                            )
                        }
                    }


                // Each row is the shared search row; it draws its own corners and divider from
                // the index of the last row.
                itemsIndexed(list) { index, item ->
                    SearchItemView(vm, item, index, list.size - 1)

                }


            }


        }
    }








}
