/*
 * Shows a country picker in a bottom sheet. The caller passes countries already grouped under
 * letter titles, and the user can filter them by name or jump to a letter. Typing updates
 * searchText, which reruns a LaunchedEffect that flattens locationList, filters it by name and
 * regroups the matches through dataClassification and groupByFirstLetter. Tapping a row only
 * records it in currentLocation. The caller hears of the choice through onLocationSelected when
 * the sheet's done action runs, and hears of closing through onDismissRequest once the sheet has
 * finished hiding.
 */
package com.im.halochat.ui.compose.user.profile

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloBackground
import com.im.halochat.theme.halloHint
import com.im.halochat.theme.halloMain
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.bean.CountryBean
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.compose.search.SearchInputBar
import com.im.halochat.ui.compose.widget.AlphabetIndexBar
import kotlinx.coroutines.launch

/**
 * Keys each country by its first character, uppercased, so "chile" and "Chad" share "C"; an empty
 * name falls under "#". Keys keep the order in which they are first met, so callers must sort
 * them.
 */
fun groupByFirstLetter(countries: List<CountryBean>): Map<String, List<CountryBean>> {
    return countries.groupBy {
        (it.name.firstOrNull()?.uppercaseChar() ?: '#').toString()
    }
}


/**
 * Matches exactly one character from A to Z, so accented or non-Latin capitals such as "Å" fail
 * and end up in the "#" section.
 */
private fun isUppercaseLetter(c: String) = "[A-Z]".toRegex().matches(c)
/**
 * 数据分类处理
 */
private fun dataClassification(tempList: List<CountryBean>?) : MutableList<LocationData>{
    // Built as one section per A–Z initial in sorted order, then one "#" section for all other
    // initials. For example, Chad, chile and Åland give [C: Chad, chile] then [#: Åland]. Null or
    // empty input returns an empty list.
    val locationList = mutableListOf<LocationData>()
    if (!tempList.isNullOrEmpty()){
        val groupedItems = groupByFirstLetter(tempList)
        // Sorting puts "#" and digit keys before "A", which is why non-letter keys are collected
        // apart and appended after the letter sections.
        val sortedKeys = groupedItems.keys.sorted()
        val jingTemp = mutableListOf<CountryBean>()
        sortedKeys.forEach { key ->
            if (isUppercaseLetter(key)){
                val list = mutableListOf<CountryBean>()
                groupedItems[key]?.forEach { item->
                    list.add(item)
                }
                // Letter sections keep the order in which their countries appear in the input;
                // rows are not sorted within a section.
                locationList.add(LocationData(title = key , locations = list ))
            }else{
                groupedItems[key]?.forEach { item->
                    jingTemp.add(item)
                }
            }
        }

        // The "#" section is added only when some country lacked an A–Z initial, so a list of
        // letters only ends at its last letter.
        if (jingTemp.isNotEmpty()){
            val jingLocations = mutableListOf<CountryBean>()
            jingTemp.forEach { item->
                jingLocations.add(item)
            }
            locationList.add(LocationData(title = "#" , locations = jingLocations ))
        }


    }

    return locationList
}

/**
 * Expects locationList in the shape dataClassification builds, since the alphabet bar's jump
 * arithmetic assumes each section is one title followed by its rows.
 */
@Composable
fun LocationBottom(modifier : Modifier = Modifier, title: String, onDismissRequest: () -> Unit, locationList : List<LocationData> = emptyList(), onLocationSelected:(country : CountryBean) -> Unit = {}) {
    // Keeps the full field value, with cursor and selection, for the input bar; searchText below
    // holds just the text that keys the filter effect.
    val searchFieldValue = remember { mutableStateOf(TextFieldValue("")) }
    val searchText = remember { mutableStateOf("") }
    val searchLocationList = remember { mutableStateOf<List<LocationData>>(emptyList()) }
    // Reruns on every change of the query. The match is a case-sensitive substring test, so "fra"
    // finds "Africa" but not "France". Clearing the query leaves the last results stored, but the
    // list then shows locationList instead.
    LaunchedEffect(searchText.value) {
        if (searchText.value.isNotEmpty()) {
            val tempList = mutableListOf<CountryBean>()
            locationList.forEach { item ->
                item.locations.forEach { location ->
                    tempList.add(location)
                }
            }
            val list =  tempList.filter { country ->
                country.name?.contains(searchText.value) ?: false
            }
            // Regrouping rebuilds headers only for sections that still have matches, so empty
            // letters disappear while searching.
            searchLocationList.value = dataClassification(list)
        }
    }

    // skipPartiallyExpanded makes the sheet open straight to full height.
    val locationSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()


    //最新值
    val currentLocation = remember { mutableStateOf<CountryBean?>(null) }
    // Logs each new tapped country.
    LaunchedEffect(currentLocation.value) {
        Log.e("", "LocationBottom: ${currentLocation.value}", )
    }
    val content : @Composable ColumnScope.()->Unit = {
        val keyboardController = LocalSoftwareKeyboardController.current

        Column {
            //顶部搜索框
            SearchInputBar(
                text = searchFieldValue.value,
                onValueChange = {
                    searchFieldValue.value = it
                    searchText.value = it.text.trimIndent()
                },
                hint = "${LanguageUtils.getUiString(R.string.common_search_placeholder)} ${LanguageUtils.getUiString(R.string.common_country)}",
                onSearch = {
                },
            )


            // Set to true on each tap, and read nowhere else in this function.
            val showArrowMapBottom = remember { mutableStateOf(false) }
            //国家列表
            // With an empty query the full locationList is shown under its own headers, with the
            // alphabet index.
            val shownList = if (searchText.value.isNotEmpty()) searchLocationList.value else locationList
            val listState = rememberLazyListState()
            // Caps the list at 55% of screen height. For example, an 800dp-tall screen gives at
            // most 440dp; the list scrolls past that.
            Row(modifier = Modifier.heightIn(0.dp, (LocalConfiguration.current.screenHeightDp * 0.55).dp)) {
                // weight(1f) gives the list all the row width left over by the alphabet bar when
                // the bar is shown.
                LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
                    // Each section adds one header item and then one item per country, the layout
                    // that the index jump below counts on.
                    shownList.forEach { data ->
                        item {
                            Text(
                                text = data.title,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(halloBackground, shape = MaterialTheme.shapes.medium)
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                style = TextStyle(fontSize = 14.sp, color = halloHint, fontWeight = FontWeight.Normal)
                            )
                        }
                        // Selection is matched by iso2, not object identity, so a regrouped copy of
                        // the same country still shows as selected.
                        items(data.locations) { location ->
                            val isSelectItem = location.iso2 == currentLocation.value?.iso2
                            // A tap hides the keyboard and marks the country as current; it
                            // neither closes the sheet nor reports the choice.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = {

                                        keyboardController?.hide()

                                        showArrowMapBottom.value = true
                                        currentLocation.value = location
                                    })
                                    .padding(vertical = 12.dp, horizontal = 16.dp)
                            ) {
                                // CountryBean carries no flag address, so the default image stands.
                                Image(
                                    painterResource(id = R.mipmap.icon_img_default_default),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(width = 20.dp, height = 14.dp)
                                        .clip(
                                            shape = RoundedCornerShape(2.dp)
                                        ))

                                val nameText = if (!location.name.isNullOrEmpty()) {
                                    location.name
                                } else {
                                    location.name
                                }

                                Text(
                                    text = " $nameText",
                                    modifier = Modifier
                                        .weight(1f),
                                    color = if (isSelectItem) halloZi else halloMain, fontSize = 16.sp
                                )

                                // Selected rows show a halloZi-tinted icon, matching the halloZi
                                // name colour above; other rows use the untinted icon.
                                if (isSelectItem) {
                                    Icon(
                                        painterResource(id = R.mipmap.iconchat_unselect),
                                        tint = halloZi,
                                        modifier = Modifier.size(22.dp),
                                        contentDescription = "Arrow"
                                    )
                                } else {
                                    Icon(
                                        painterResource(id = R.mipmap.iconchat_select),
                                        modifier = Modifier.size(22.dp),
                                        contentDescription = "Arrow"
                                    )
                                }

                            }
                        }
                    }
                }
                // The bar shows only for the unfiltered list, because its letters and offsets come
                // from locationList, not from the search results.
                if (searchText.value.isEmpty() && locationList.isNotEmpty()) {
                    AlphabetIndexBar(
                        letters = locationList.map { it.title },
                        selectIndex = -1,
                        modifier = Modifier,
                    ) { letter ->
                        // Each section is one header item followed by its rows.
                        val index = locationList.takeWhile { it.title != letter }.sumOf { it.locations.size + 1 }
                        // Counts the items before the tapped section. For sections A with 3 rows
                        // and B with 2, tapping C gives (3+1)+(2+1)=6. A letter not among the
                        // titles sums every section and points past the last item.
                        scope.launch { listState.scrollToItem(index) }
                    }
                }
            }
        }


    }



    // Hands the search bar and list to the shared sheet layout. Dismiss and done are wired
    // separately, so closing the sheet never reports a choice.
    EditUserInfoStyleBottom(
        title = title,
        sheetState =  locationSheetState,
        doneText = LanguageUtils.getUiString(R.string.buttons_save),
        onDismissRequest = {
            scope.launch { locationSheetState.hide() }.invokeOnCompletion {
                // The caller is told only after the hide coroutine ends with the sheet no longer
                // visible. If the sheet is still visible at that point, onDismissRequest is not
                // called.
                if (!locationSheetState.isVisible) {
                    onDismissRequest()
                }
            }
        },
        onDone = {
            if (currentLocation.value != null){
                // Done with nothing tapped reports nothing; the null check above guards this !!.
                onLocationSelected(currentLocation.value!!)
            }
        },
        doneColor = halloZi,
        content = content,
    )

}
