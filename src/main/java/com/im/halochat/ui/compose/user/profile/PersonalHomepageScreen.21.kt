/*
 * Shows a bottom sheet with a search box above a list of location sections, each under a header
 * that sticks to the top while its rows scroll. Two pieces of state drive it: the raw field value
 * decides which list is drawn, and the plain search text decides what the filtered list holds.
 * With an empty field every section of allLocations is listed; otherwise sections from
 * getOrderedLocation() are narrowed to rows whose name contains the text, ignoring case. Tapping a
 * row in either list stores it as the selected country.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.theme.haloSearch
import com.im.halochat.ui.compose.bean.CountryBean
import com.im.halochat.ui.compose.common.HaloSearchViewV2
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

/**
 * 位置底部容器
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LocationBottom(allLocations: List<LocationData>, allCountry: List<CountryBean>?) {
    // Holds the full field value, with its text, cursor and selection, and is passed back to the
    // search view as its value on every recomposition.
    val searchValue = remember { mutableStateOf(TextFieldValue("")) }
    // Plain query string used for matching. It is kept apart from the field value so that the
    // filtered list is recomputed only when the text changes, not when the cursor moves.
    val searchText = remember { mutableStateOf("") }
    // Starts with no selection and is replaced by whichever row was tapped last.
    val selectedCountry = remember { mutableStateOf<CountryBean?>(null) }

    // Recomputed whenever the search text changes, keeping only sections with a matching name.
    val filteredLocations = remember(searchText.value) { mutableStateOf(getOrderedLocation().filter { data -> data.locations.any { it.name.contains(searchText.value, ignoreCase = true) } }) }

    EditUserInfoStyleBottom {
        HaloSearchViewV2(
            modifier = Modifier
                .fillMaxWidth()
                .height(scale(36.dp))
                .clip(RoundedCornerShape(roundedScale(10.dp)))
                .background(haloSearch)
                .padding(horizontal = 3.dp),
            value = searchValue.value,
            onValueChange = { searchValue.value = it
                if (it.text.isEmpty()) {
                    // Clearing the field also clears the query, so an emptied box drops any
                    // earlier filter.
                    searchText.value = ""
                } else {
                    // Every edit updates the query at once, so the list filters while the user
                    // types rather than waiting for a search action.
                    searchText.value = it.text
                }
            },
            placeholder = {},
            onPerformSearch = { text ->
                searchText.value = text
            }
        )

        // Chooses the list by the field's own text, so an empty box shows every section without
        // any filtering.
        if (searchValue.value.text.isEmpty()) {
            LazyColumn {
                // Each section adds one sticky header followed by its rows, in the order the list
                // gives them.
                allLocations.forEach { localData ->
                    stickyHeader {
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(scale(30.dp))
                            .background(localTheme.current.background),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            Text(
                                text = localData.title,
                                color = localTheme.current.fontT5,
                                fontSize = scale(12.sp)
                            )
                        }
                    }

                    // Keys join the row's iso2 code with its index within the section, so a row
                    // with code "FR" at index 2 gets the key "FR_2". The index keeps keys distinct
                    // when a section repeats a code.
                    itemsIndexed(
                        localData.locations,
                        key = { index, item ->
                            "${item.iso2}_$index"
                        }
                    ) { _, item ->
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(scale(42.dp))
                            .background(localTheme.current.screens)
                            .clickable {
                                // Records the tapped row as the current selection.
                                selectedCountry.value = item
                            },
                            contentAlignment = Alignment.CenterStart
                        ) {
                            Text(
                                modifier = Modifier.padding(horizontal = scale(14.dp)),
                                text = item.name,
                                color = localTheme.current.fontT2,
                                fontSize = scale(14.sp)
                            )
                        }
                    }
                }
            }
        } else {
            LazyColumn {
                // Only sections with at least one matching row reach this point, so no header is
                // drawn above an empty group.
                filteredLocations.value.forEach { localData ->
                    stickyHeader {
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(30.dp)
                            .background(localTheme.current.background),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            Text(
                                text = localData.title,
                                color = localTheme.current.fontT5,
                                fontSize = scale(12.sp)
                            )
                        }
                    }

                    // Filters the rows again within each kept section. For the query "fr", a
                    // section holding "France" and "Germany" shows its header with only "France"
                    // beneath it.
                    itemsIndexed(
                        localData.locations.filter { it.name.contains(searchText.value, ignoreCase = true) },
                        key = { index, item ->
                            "${item.iso2}_$index"
                        }
                    ) { _, item ->
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(scale(42.dp))
                            .background(localTheme.current.screens)
                            .clickable {
                                // Stores the tap the same way as in the full list, so a choice
                                // made while searching is kept like any other.
                                selectedCountry.value = item
                            },
                            contentAlignment = Alignment.CenterStart
                        ) {
                            Text(
                                modifier = Modifier.padding(horizontal = scale(14.dp)),
                                text = item.name,
                                color = localTheme.current.fontT2,
                                fontSize = scale(14.sp)
                            )
                        }
                    }
                }
            }
        }
    }
}


