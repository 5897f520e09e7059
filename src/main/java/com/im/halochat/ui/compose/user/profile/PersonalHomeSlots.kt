/*
 * Supplies composable slots for the personal homepage: a state-driven content lambda, a top bar
 * without the right-side part, an empty column body and a search placeholder. The content lambda
 * forwards to PersonalHomeContent, which draws nothing while Loading and, at LoadEnd, refreshes
 * user info and shows PersonalHomepageScreen with the given view model.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.scale

public val personalHomeStateContent: @Composable @JvmSuppressWildcards (PersonalHomeViewModel, PersonalHomeState) -> Unit =
    { viewModel: PersonalHomeViewModel, state: PersonalHomeState ->
        PersonalHomeContent(viewModel,state)
    }

@Composable
public inline fun PersonalHomeContent(viewModel: PersonalHomeViewModel,
  state: PersonalHomeState) {
  when(state) {
    // Loading leaves the slot blank until the state changes.
    PersonalHomeState.Loading -> run {
    }
    PersonalHomeState.LoadEnd -> run {
      // Read from a composition local, so this branch must run inside a tree that provides
      // LocalUserViewModel.
      val userVm = LocalUserViewModel.current

      // Reload the current user's info once the page has loaded
      LaunchedEffect(Unit){
        userVm.getUserInfo(false)
      }

      PersonalHomepageScreen(model = viewModel)
    }
  }
}

/**
 * Column slot that emits no content.
 */
public val emptyColumnContent: @Composable @JvmSuppressWildcards ColumnScope.() -> Unit = {
  Unit
}

public val personalHomeTopBar: @Composable @JvmSuppressWildcards () -> Unit = {
  PersonalHomepageTopBar(showRight = false)
}

/**
 * Centred row of a search icon and the localized placeholder text, coloured with the theme's
 * fontT3 colour.
 */
public val searchPlaceholderContent: @Composable @JvmSuppressWildcards () -> Unit = {
  Row(
    modifier = Modifier, horizontalArrangement = Arrangement.Center, verticalAlignment =
        Alignment.CenterVertically
  ) {
    Image(
      painter = painterResource(R.drawable.icon_search_box), contentDescription = "", modifier =
          Modifier.size(16.dp.scale())
    )
    Spacer(modifier = Modifier.width( 6.dp))
    Text(
      text = LanguageUtils.getUiString(R.string.filter_searchPlaceholder),
      style =  TextStyle(
        fontSize = 14.sp.scale(),
        fontWeight = FontWeight(500),
        color = LocalTheme.current.fontT3,
        textAlign = TextAlign.Center
      )
    )
  }
}
