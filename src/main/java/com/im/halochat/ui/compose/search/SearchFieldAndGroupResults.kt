/*
 * Renders the group part of a contacts search, plus the text field that feeds it.
 * ContactsResultGroupView takes two ready-made lists of GroupInfoBean and the
 * GlobalSearchViewModel, which supplies the localized section titles and the current searchKey.
 * When both lists are empty it shows an empty-state picture and message; otherwise it shows a
 * LazyColumn of titled sections with one row per group. A tappable row that offers to search
 * globally for the key calls onGlobalSearch; in the empty branch that row appears only when
 * searchKey is non-empty. SearchEditText holds no state of its own, so the caller owns inputValue
 * and must write changes from onValueChange back into it.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

// Lays out the contacts search results, split into the groups found in contacts and those not found.
@Composable
fun ContactsResultGroupView(
    groupInContact: List<GroupInfoBean>,
    groupNoInContact: List<GroupInfoBean>,
    vm: GlobalSearchViewModel,
    listState: LazyListState = rememberLazyListState(),
    onGlobalSearch: () -> Unit
) {
    // This theme snapshot from the localTheme composition local supplies backgroundCell, white,
    // fontColor and zise below; other colors are read from localTheme.current inline.
    val state = localTheme.current
    // Each Triple holds a title, a list and a SelectType. The third value is GROUP for both and is
    // dropped by the destructuring in the list branch, so only the title and the list affect what
    // is drawn. Titles are resolved through vm.getUiString on every recomposition.
    val sections = listOf(
        Triple(vm.getUiString(R.string.filter_groupsInContacts), groupInContact, SelectType.GROUP),
        Triple(vm.getUiString(R.string.filter_groupsNotInContacts), groupNoInContact, SelectType.GROUP)
    )
    // This is true only when both lists are empty. For example, one group in contacts and none
    // outside gives false, so the list branch renders with a single section.
    val isEmpty = sections.all { it.second.isEmpty() }
    // The two branches replace each other. The empty state never shows section headers, and the
    // results list never shows the empty picture.
    if (isEmpty) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // This 40dp gap and the 12dp gap below space the picture and the message down from the
            // search field.
            Spacer(modifier = Modifier.height(40.dp))
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.ic_search_empty),
                modifier =
                    Modifier
                        .size(78.dp)
                        .align(Alignment.CenterHorizontally),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = LanguageUtils.getUiString(R.string.filter_noResults),
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally),
                style =
                    TextStyle(
                        color = localTheme.current.fontT4,
                        fontSize = 13.sp.scale(),
                    ),
            )
            // With an empty searchKey there is nothing to search globally for, so only the picture
            // and the message appear.
            if (vm.searchKey.isNotEmpty()) {
                Spacer(modifier = Modifier.height(48.dp))
                // This LazyColumn holds a single item and is not given listState, so the scroll
                // position passed in by the caller applies only to the results branch.
                LazyColumn(
                    modifier =
                        Modifier
                            .padding(start = 14.dp, end = 14.dp, bottom = 10.dp),
                ) {
                    item {
                        // The card uses backgroundCell with 26dp rounded corners. The matching
                        // card at the end of the results list uses white instead.
                        Column(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .background(
                                        state.backgroundCell,
                                        RoundedCornerShape(26.dp),
                                    ),
                        ) {
                            // clickAnimCell is placed before padding, so the padded margin is
                            // inside the tappable cell. Taps anywhere on the card row reach
                            // onGlobalSearch.
                            val modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clickAnimCell(onclick = { onGlobalSearch() })
                                    .padding(horizontal = 12.dp.scale(), vertical = 14.dp.scale())
                            Row(
                                modifier = modifier,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The icon has a null contentDescription, so accessibility
                                // services skip it and read only the two texts in the row.
                                Image(
                                    painter = painterResource(R.drawable.ic_global_search),
                                    contentDescription = null,
                                    modifier =
                                        Modifier
                                            .size(24.dp.scale()),
                                )
                                Spacer(modifier = Modifier.width(12.dp.scale()))
                                Text(
                                    text = LanguageUtils.getUiString(R.string.a_extracted_search_at_global),
                                    style =
                                        MaterialTheme.typography.bodyMedium.copy(
                                            color = state.fontColor,
                                            fontSize = 14.sp.scale(),
                                            fontWeight = FontWeight.Medium,
                                        ),
                                )
                                // weight(1f) gives the key all the width left after the fixed
                                // label and icons. A long key is cut to one line with an ellipsis,
                                // which keeps the arrow icon on screen at the right edge.
                                Text(
                                    text = vm.searchKey,
                                    modifier =
                                        Modifier.weight(1f),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style =
                                        MaterialTheme.typography.bodyMedium.copy(
                                            color = state.zise,
                                            fontSize = 14.sp.scale(),
                                            fontWeight = FontWeight.Medium,
                                        ),
                                )
                                Image(
                                    painter = painterResource(R.drawable.ic_add_arrow_forward),
                                    contentDescription = "",
                                    modifier = Modifier.size(12.dp.scale()),
                                )
                            }
                        }
                    }
                }
            }
        }
    } else {
        // listState is used only here, so a caller that hoists it can keep or observe the scroll
        // position of the results while the sections change.
        LazyColumn(
            modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 10.dp),
            state = listState,
        ) {
            // Empty sections are skipped so no header appears without cards under it; sections
            // appear in the order of sections, groups in contacts first.
            sections.filterNot { it.second.isEmpty() }.forEach { (title, list, _) ->
                item {
                    // The header spans the full width on halo_bg_secondary. Its 15dp top and 8dp
                    // bottom padding separate one section's cards from the next section's title.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .background(localTheme.current.halo_bg_secondary)
                                .padding(
                                    top = 15.dp,
                                    bottom = 8.dp,
                                ),
                    ) {
                        // The title is the first element of the section Triple, already localized
                        // when sections was built.
                        Text(
                            text = title,
                            color = localTheme.current.fontT5,
                            fontSize = 12.sp.scale(),
                        )
                    }
                }
                // Each GroupInfoBean becomes one group row; the last index of the section rounds
                // its bottom corners.
                itemsIndexed(list) { index, item ->
                    SearchItemGroupView(vm, item, index, list.size - 1)
                }
            }
            // The global search card is always the last item, after every non-empty section. Here
            // it shows even when searchKey is empty, unlike in the empty-state branch.
            item {
                // The spacer sits inside the same item as the card, so the 20dp gap scrolls
                // together with it.
                Spacer(modifier = Modifier.height(20.dp))
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(state.white, RoundedCornerShape(26.dp)),
                ) {
                    // This modifier chain repeats the one in the empty branch, with the click area
                    // covering the padding. A change to one copy does not reach the other.
                    val modifier =
                        Modifier
                            .fillMaxWidth()
                            .clickAnimCell(onclick = { onGlobalSearch() })
                            .padding(horizontal = 12.dp.scale(), vertical = 14.dp.scale())
                    Row(
                        modifier = modifier,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_global_search),
                            contentDescription = null,
                            modifier =
                                Modifier
                                    .size(24.dp.scale()),
                        )
                        Spacer(modifier = Modifier.width(12.dp.scale()))
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_extracted_search_at_global),
                            style =
                                MaterialTheme.typography.bodyMedium.copy(
                                    color = state.fontColor,
                                    fontSize = 14.sp.scale(),
                                    fontWeight = FontWeight.Medium,
                                ),
                        )
                        // As in the empty branch, the weighted key text ellipsizes so the arrow
                        // icon keeps its place at the end of the row.
                        Text(
                            text = vm.searchKey,
                            modifier =
                                Modifier.weight(1f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style =
                                MaterialTheme.typography.bodyMedium.copy(
                                    color = state.zise,
                                    fontSize = 14.sp.scale(),
                                    fontWeight = FontWeight.Medium,
                                ),
                        )
                        Image(
                            painter = painterResource(R.drawable.ic_add_arrow_forward),
                            contentDescription = "",
                            modifier = Modifier.size(12.dp.scale()),
                        )
                    }
                }
            }
        }
    }
}

/**
 * A search input with a leading icon and a placeholder. It fills the maximum size of whatever the
 * caller's modifier allows, so the caller must bound its height, for example with a fixed-height
 * container.
 */
@Composable
fun SearchEditText(
    inputValue: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state = localTheme.current
    // Because value is inputValue, the text shown changes only when the caller updates inputValue
    // from onValueChange. If that callback does not write the value back, typing has no visible
    // effect.
    BasicTextField(
        value = inputValue,
        onValueChange = onValueChange,
        modifier =
            modifier
                .fillMaxSize()
                .background(state.white),
        textStyle =
            TextStyle(
                color = state.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium,
            ),
        decorationBox = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_search_contracts),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(24.dp.scale()),
                )
                // The 9dp gap separates the icon from whichever comes next, the placeholder or the
                // typed text.
                Spacer(modifier = Modifier.width(9.dp.scale()))
                // The placeholder shows only while inputValue is empty. It sits before the inner
                // field in the Row, so the empty field follows it, and the first typed character
                // removes the placeholder so the text moves next to the icon.
                if (inputValue.isEmpty()) {
                    Text(
                        text =
                            LanguageUtils.getUiString(R.string.a_extracted_groupname_filtercontacts_n_chats),
                        style =
                            TextStyle(
                                color = state.fontT2,
                                fontSize = 14.sp.scale(),
                            ),
                    )
                }
                // it is the inner text field from BasicTextField. Calling it here is what places
                // the editable text and its cursor in the Row, after the icon and any placeholder.
                it.invoke()
            }
        },
    )
}
