/*
 * Shows a bottom sheet where the user searches a list of networks and marks one of them. Text
 * typed into the search view sets searchText, a LaunchedEffect turns that text into
 * searchLocationList, and the sheet renders either the whole networkList or the filtered list.
 * When the chosen list has no items, an empty placeholder is shown instead. Tapping a row stores
 * that network's position in networkList in currentIndex, and each row compares its own position
 * against it to decide whether to draw the check icon. Dismissal goes through onDismissHandler
 * with the sheet state and a coroutine scope remembered here.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloSearch
import com.im.halochat.theme.haloT1
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.HaloSearchViewV3
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.roundedScale
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

/**
 * 切换网络
 */
@OptIn(ExperimentalMaterial3Api::class)
@ExperimentalFoundationApi
@Composable
fun SwitchNetworkBottom(
    modifier: Modifier = Modifier,
    networkList: List<NetworkBean>,
    onDismissRequest: () -> Unit) {

    // Passing true skips the partially expanded state, so the sheet opens straight to its full
    // height instead of stopping halfway.
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(true)

    // The scope is remembered across recompositions and tied to this composable's lifetime, and it
    // is handed to onDismissHandler together with sheetState.
    val scope = rememberCoroutineScope()

    // Holds the full editor state that the search view displays. It is kept apart from searchText,
    // which is the only value the filter reads.
    var searchValue by remember {
        mutableStateOf(TextFieldValue(""))
    }
    // The filter runs on this string. It is set from onValueChange and forced back to empty when
    // the field is cleared, which switches the visible list back to networkList.
    var searchText by remember {
        mutableStateOf("")
    }

    // Holds the results of the last non-empty search. It starts empty and is never reset, so after
    // the field is cleared it still holds old matches; those are not shown because finalList then
    // picks networkList.
    var searchLocationList by remember {
        mutableStateOf<List<NetworkBean>>(listOf())
    }
    // This is an index into networkList, so the check mark follows the chosen network whichever
    // list is currently shown.
    var currentIndex by remember {
        // Starts at 0, so the first network shows the check mark before any tap. With an empty
        // networkList there is no row to show it.
        mutableIntStateOf(0)
    }


    // Filter the networks by name whenever the search text changes
    LaunchedEffect(key1 = searchText){
        // An empty string skips filtering and leaves searchLocationList as it was. Because the
        // effect runs after composition, the composition in which searchText changes still renders
        // the previous results.
        if(searchText.isNotEmpty()) {
            val list = ArrayList<NetworkBean>()
            networkList.forEach {
                // Matching is a case-sensitive substring test. With networks named Ethereum and
                // Tron, the text "eth" matches neither, while "Eth" matches Ethereum only.
                if(it.name.contains(searchText)) {
                    list.add(it)
                }
            }
            // Assigning a new list instance recomposes the sheet with the matching rows, kept in
            // networkList order.
            searchLocationList = list
        }
    }

    BottomDialog(
        sheetState = sheetState,
        onDismissRequest = {
            onDismissHandler(scope, sheetState, onDismissRequest)
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(680.dp)
                    .padding(14.dp, 0.dp)
                    .background(LocalTheme.current.fontT2),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.wallet_switch_network),
                    style = TextStyle(
                        color = haloT1,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        textAlign = TextAlign.Center,
                    )
                )

                Spacer(modifier = Modifier.height(14.dp))

                HaloSearchViewV3(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .clip(RoundedCornerShape(10.dp.roundedScale()))
                        .background(color = haloSearch)
                        .padding(3.dp, 0.dp),
                    searchValue = searchValue,
                    searchValueChange = {
                        searchValue = it
                        if(it.text.isEmpty()) {
                            searchText = ""
                        }
                    },
                    {},
                    {},
                    cursorBrush = SolidColor(halloZi),
                    clearIconRes = R.drawable.icon_wallet_clear,
                    onValueChange = {
                        searchText = it
                    })

                Spacer(modifier = Modifier.height(14.dp))

                // Shows the full list when there is no search text, and otherwise the filtered
                // results, which are empty when nothing matches.
                val finalList = if(searchText.isEmpty()){
                    networkList
                }else{
                    searchLocationList
                }


                // This branch is reached both when networkList itself is empty and when a search
                // finds nothing, so one placeholder covers both cases.
                if(finalList.isEmpty()){
                    EmptyElementV2(
                        modifier  = Modifier
                            .clip(RoundedCornerShape(10.crdp()))
                            .fillMaxWidth()
                            .background(LocalTheme.current.white),
                        iconResId = R.drawable.search_empty,
                        desc = LanguageUtils.getUiString(R.string.wallet_search))
                }else{
                    // Row keys come from each network's hashCode. The lazy list requires unique
                    // keys, so networks shown together need distinct hash codes or the list
                    // throws.
                    LazyColumn(
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.cdp()))
                            .fillMaxWidth()
                            .background(LocalTheme.current.white),
                        content = {
                            val list = if(searchText.isEmpty()){
                                networkList
                            }else{
                                searchLocationList
                            }

                            items(
                                count = list.size,
                                key = { list[it].hashCode() },
                                itemContent = { index ->
                                    val network = list[index]
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // The position is looked up in networkList, not in
                                                // the visible list. With networkList [A, B, C] and
                                                // search results [B], tapping B gives index 1 rather
                                                // than 0, so the mark stays on B after the search is
                                                // cleared. indexOf uses equals, so among equal
                                                // entries it finds the first one.
                                                val networkIndex = networkList.indexOf(network)
                                                // The state is written only when a different row is
                                                // tapped; tapping the row that already has the mark
                                                // changes nothing.
                                                if(currentIndex != networkIndex) {
                                                    currentIndex = networkIndex
                                                }

                                            }
                                            .padding(14.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            // A 32 size with a 16 corner radius clips the network
                                            // icon to a circle, and Crop fills that circle without
                                            // distortion.
                                            GlideImage(
                                                imageModel = { network.networkImg },
                                                modifier = Modifier
                                                    .size(32.cdp())
                                                    .clip(shape = RoundedCornerShape(16.cdp())),
                                                imageOptions = ImageOptions(
                                                    contentScale = ContentScale.Crop,
                                                )
                                            )
                                            Spacer(modifier = Modifier.width(12.dp))
                                            Column(
                                                modifier = Modifier,
                                                verticalArrangement = Arrangement.Center
                                            ) {
                                                Text(
                                                    text = network.name,
                                                    style = TextStyle(
                                                        color = LocalTheme.current.f4b,
                                                        fontSize = 15.sp,
                                                        fontWeight = FontWeight(600)
                                                    )
                                                )

                                                // This second line shows the network's token symbol,
                                                // smaller and in a lighter colour than the name
                                                // above it.
                                                Text(
                                                    text = network.tokenSymbol,
                                                    style = TextStyle(
                                                        color = LocalTheme.current.szHui,
                                                        fontSize = 12.sp,
                                                        fontWeight = FontWeight(400)
                                                    )
                                                )

                                            }
                                        }

                                        // Only one row carries the mark, and it is the row of the
                                        // network at currentIndex in networkList.
                                        if(currentIndex == networkList.indexOf(network)){
                                            // The outer Row uses SpaceBetween, so this icon sits
                                            // at the far end of the row, opposite the icon and
                                            // text group.
                                            Image(
                                                modifier = Modifier.size(16.dp),
                                                painter = painterResource(id = R.drawable.icon_statu_selected),
                                                contentDescription = "")
                                        }
                                    }
                                })
                        })
                }
            }
        })
}
