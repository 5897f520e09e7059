/*
 * Supplies ready-made composable lambdas, each typed as a LazyItemScope extension so it can be
 * passed straight in as the content of a lazy-list item: two section headers, a bottom spacer and
 * a global-search banner. The headers and the banner read their colors from LocalTheme and their
 * text from LanguageUtils.getUiString during composition, and pass their font sizes through scale.
 * Both headers share the same style and the 28dp start inset and add a 6dp Spacer below. They
 * differ only in top padding, 16dp against 4dp, so the contacts header sits closer to whatever
 * comes before it.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

// Header for the "recent chats" section of the global search list.
internal val recentChatsHeader: @Composable LazyItemScope.() -> Unit = {
    val style = TextStyle(
        color = LocalTheme.current.fontT3,
        fontSize = scale(13.sp)
    )
    Text(
        text = LanguageUtils.getUiString(R.string.a_recent_chats),
        modifier = Modifier.padding(start = 28.dp, top = 16.dp, bottom = 8.dp),
        style = style
    )
    Spacer(modifier = Modifier.height(6.dp))
}

// Header for the "contacts" section of the global search list.
internal val contactsHeader: @Composable LazyItemScope.() -> Unit = {
    val style = TextStyle(
        color = LocalTheme.current.fontT3,
        fontSize = scale(13.sp)
    )
    Text(
        text = LanguageUtils.getUiString(R.string.filter_searchByContacts),
        modifier = Modifier.padding(start = 28.dp, top = 4.dp, bottom = 8.dp),
        style = style
    )
    Spacer(modifier = Modifier.height(6.dp))
}

// Bottom spacing at the end of the list.
internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(20.dp))
}

// Banner for searching globally.
internal val searchGlobalBanner: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = LocalTheme.current.halo_bg_secondary)
            .padding(top = 15.dp, bottom = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The background is applied before the padding, so the 15dp top and 8dp bottom padding
        // fall inside the colored full-width area. No horizontal padding is set here, so this text
        // starts at the Box's left edge rather than at the 28dp inset the headers use.
        Text(
            text = LanguageUtils.getUiString(R.string.filter_searchByGlobal),
            color = LocalTheme.current.fontT5,
            fontSize = scale(12.sp)
        )
    }
}
