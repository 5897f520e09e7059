/*
 * Compose pieces for the chat input area: a tappable icon-and-label action item, a centered box
 * panel, and a full-size notice for an unavailable feature. Visible strings are looked up with
 * LanguageUtils.getUiString from resource ids, and colors come from LocalTheme or MaterialTheme.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFrom
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * Both icon and text are resource ids; text is resolved through LanguageUtils rather than passed
 * as a string.
 */
@Composable
internal fun RecordPanelActionItem(
    modifier: Modifier = Modifier,
    icon: Int,
    text: Int,
    onClick: () -> Unit
) {
    val theme = LocalTheme.current

    // Because clickable comes before padding, the horizontal padding is inside the tap area.
    Column(
        modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 2.dp.scale()),
        Arrangement.Top,
        Alignment.CenterHorizontally
    ){
        // The icon stays at a fixed 48.dp, while the padding and label font size go through
        // scale().
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The label wraps to at most two centered lines and then ends with an ellipsis.
        Text(
            text = LanguageUtils.getUiString(text),
            color = theme.fontT5,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp.scale()),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

@Composable
fun RecordPanel(){
    // wrapContentSize(Alignment.Center) centers whatever content is placed in the box within the
    // full available width.
    Box(
        Modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.Center)
    ) {

    }
}

@Composable
fun FunctionalityNotAvailablePanel() {
    // fillMaxSize lets the centered arrangement place the title and subtitle in the middle of all
    // the space the parent gives.
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = LanguageUtils.getUiString(R.string.a_not_available), style = MaterialTheme.typography.titleMedium)
        // paddingFrom(FirstBaseline) adds space so the subtitle's first baseline sits at least
        // 32.dp below its top edge, which separates it from the title.
        Text(
            text = LanguageUtils.getUiString(R.string.a_not_available_subtitle),
            Modifier.paddingFrom(FirstBaseline, before = 32.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
