/*
 * Animates the pager to the page that holds the given list type.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import com.im.halochat.ui.compose.message.dialog.SelectType

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollToListType(listType:SelectType,pagerState:PagerState){
    // For example, CONTRACT goes to page 2, GROUP to 3 and SESSION to 4.
    pagerState.animateScrollToPage(when(listType){
        SelectType.CONTRACT -> 2
        SelectType.SESSION-> 4
        SelectType.GROUP-> 3
        // NET and GLOBAL share page 1.
        SelectType.NET,SelectType.GLOBAL-> 1
    })
}
