/*
 * Draws the language settings screen: a rounded white list of languages from the view model, with
 * the current language marked, and a tap on a row passing that entry to setLanguage.
 * LanguageScreen hands the view model to StateEffectScaffold, which renders the content slot
 * LanguageScreenSlots.stateContent. LanguageScreenPage collects languageList as lifecycle-aware
 * state and recomposes whenever a new list is emitted. LanguageItem draws one row and holds no
 * state of its own; the check mark it shows depends entirely on the checkState flag its caller
 * computes.
 */
package com.im.halochat.ui.compose.user.language

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageCheckBox
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa

@Composable
fun LanguageScreen(viewModel: LanguageViewModel = hiltViewModel()) {
    // Both the toast and the navigation effects are matched here, and their branches run no code
    // on this screen.
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is LanguageEffect.ShowToast -> {}
                is LanguageEffect.NavigateTo -> {}
            }
        },
        content = LanguageScreenSlots.stateContent
    )
}


@Composable
fun demo(modifier: Modifier = Modifier) {
}

@Composable
fun LanguageScreenPage(modifier: Modifier = Modifier, viewModel :LanguageViewModel) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so list
    // updates that arrive in the background show up when the screen returns.
    val languageList by viewModel.languageList.collectAsStateWithLifecycle()
    var searchTextField by remember { mutableStateOf(TextFieldValue("")) }
    var searchText by remember { mutableStateOf("") }
    var searchLocationList by remember { mutableStateOf(emptyList<LanguageData>()) }
    // This value is read once per recomposition of this function and is then used as the key for
    // the top bar below.
    var languageRefreshVersion = viewModel.languageRefreshVersion

    LaunchedEffect(searchText) {
        if (searchText.isNotEmpty()) {
            searchLocationList = languageList.filter {
                it.language.contains(searchText) || it.details.contains(searchText)
            }
        }
    }

    val listState = rememberLazyListState()

    // Padding comes before clip and background, so the list sits 16dp inside the screen. Clipping
    // before the white background keeps the fill inside the 26dp rounded corners.
    WithoutBackgroundTemplate(
        content = {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clip(
                        shape = RoundedCornerShape(
                            topStart =  roundedScale(26.dp),
                            topEnd = roundedScale(26.dp),
                            bottomStart =  roundedScale(26.dp),
                            bottomEnd = roundedScale(26.dp))
                    )
                    .background(Color(0xFFFFFFFF)),
                state = listState
            ) {
                val list = languageList
                // LazyColumn requires keys to be unique, so a duplicate languageId in the list
                // throws. Stable keys let rows keep their identity when the list is reordered.
                itemsIndexed(
                    list,
                    key = { _, item ->
                        item.languageId
                    }
                ) { index, item ->
                    val language = item.language
                    val details = item.details
                    // The selection is matched by the language string, not by languageId. Two
                    // entries with the same language text would therefore both show as checked.
                    val check = item.language == viewModel.currentLanguage.language
                    LanguageItem(
                        languageTitle = language ,
                        languageDetails = details ,
                        checkState = check,
                        onClick = {
                            viewModel.setLanguage(item)
                        }
                    )
                   // A separator is drawn after every row except the last. For example, with 3
                   // languages, rows 0 and 1 get one and row 2 does not.
                   if (index != languageList.size - 1){
                       SettingsItemSpa()
                   }
                }
            }
        },
        topBar = {
            key(languageRefreshVersion){
                // Because the title sits inside key(languageRefreshVersion), a new version value
                // throws away this block and builds it again. That makes the getUiString lookup
                // run again with the current language.
                HaloTopBar (title = LanguageUtils.getUiString(R.string.settings_language))
            }},
        containerColor = Color(0xFFF7F7F7),
        modifier = Modifier.fillMaxSize()
    )
}

@Composable
fun LanguageItem(
    modifier: Modifier = Modifier,
    languageTitle: String = "",
    languageDetails: String = "",
    checkState: Boolean = false,
    onClick : () -> Unit = {}
) {
    // Because clickable comes before padding, the tappable area includes the 14dp padding around
    // the text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick.invoke() }
            .padding(
                horizontal = 14.dp,
                vertical = 14.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    )
    {
        // The title and the details are stacked with a 3dp gap between them. The title is styled
        // larger and darker than the details line.
        Column {
            Text(
                languageTitle,
                style = TextStyle(
                    color = Color(0xFF1A1A1A),
                    fontSize = 14.sp, fontWeight = FontWeight(500),
                    textAlign = TextAlign.Center,
                )
            )
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                languageDetails,
                style = TextStyle(
                    color = Color(0xFFA3A3A3),
                    fontSize = 10.sp, fontWeight = FontWeight(400),
                )
            )
        }
        // The check icon is drawn only for the selected row. SpaceBetween pushes it to the far end
        // of the row, away from the text column.
        if (checkState) {
            ImageCheckBox(true,
                onCheckedChange = {

                },
                enabled = true,
            )
        }
    }
}
