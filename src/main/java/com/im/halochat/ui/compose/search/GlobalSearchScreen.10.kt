package com.im.halochat.ui.compose.search

// Moved out of SearchItemGroupUserViews.kt: a "more results" footer and an idle-input auto search that
// nothing calls, written for another version of the search screen (Tools.toSearchResultPage and the
// view model's isDestroy, lastSearchKey and startSearch exist nowhere; the screen now searches on
// the keyboard's search action through GlobalSearchViewModel.queryData). Left out of the build.

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.utils.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A "more results" footer. Tapping it opens the full result page for the current key.
 */
@Composable
fun SearchFooter(
    model: GlobalSearchViewModel,
    type: SelectType? = SelectType.GLOBAL
) {
    val scope = rememberCoroutineScope()
    val controller = LocalNavController.current
    Row(
        modifier = Modifier
            .padding(20.dp.scale())
            .fillMaxWidth()
            .clickAnimCell {
                scope.launch(Dispatchers.IO) {
                    Tools.toSearchResultPage(model.searchKey?:"",controller)
                }
            },

    ) {
        // Setting minLines and maxLines to 2 keeps the footer the same height whether the key is
        // short or long. Longer text is cut off with an ellipsis.
        Text(
            text = LanguageUtils.getUiString(R.string.search_more_content,model.searchKey!!),
            modifier = Modifier,
            maxLines = 2,
            minLines  = 2,
            color = LocalTheme.current.fontClick,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight.W500,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// Searches automatically once 3 seconds have passed and the key differs from the last search
suspend fun doInputJobSearch(scope: CoroutineScope, viewModel: GlobalSearchViewModel) {
    // The time is taken before the launch, so the 3-second window counts from this call and not
    // from when the coroutine first runs.
    val jobTime = System.currentTimeMillis()

    scope.launch() {
        // The loop checks every 100 ms. It stops only when the view model is destroyed or a search
        // has started. While the key still matches the last search, it keeps polling.
        while (true){
            delay(100)
            if (viewModel.isDestroy){
                return@launch
            }
            // The check uses a strict greater-than, so after 3000 ms the first passing tick comes
            // about 31 checks in.
            if (System.currentTimeMillis() - jobTime > 3000){
                // The search is skipped while the key still equals the last searched key, so the
                // same key is not searched twice.
                if (viewModel.searchKey != viewModel.lastSearchKey){
                    // The launched coroutine's own scope is passed in, so the search runs as part
                    // of this polling job.
                    startSearch(searchKey = viewModel.searchKey,scope = this,viewModel = viewModel, )
                    // Returning right after startSearch means each call triggers at most one
                    // search.
                    return@launch
                }
            }
        }
    }
}
