/*
 * Builds the login screen. LoginPageContent puts LoginPageScaffoldContent inside a Scaffold.
 * SecurityCodeActionRow draws two tappable links that set flags on LoginViewModel and call the
 * callback held in a MutableState. All sizes go through scale().
 */
package com.im.halochat.ui.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.viewmodel.LoginViewModel

// Row with the "forget security code" and "skip" links shown by the login wrapper.
// Skipping hides the authentication step and reports a login without a password.
@Composable
internal fun SecurityCodeActionRow(
    model: LoginViewModel,
    state: MutableState<(String?, Boolean) -> Unit>
) {
    // SpaceBetween puts the forget link at the left edge and skip at the right, inside 20 dp side
    // padding before scaling.
    Row(
        modifier = Modifier
            .padding(top = 16.dp.scale())
            .padding(horizontal = 20.dp.scale())
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.a_forget_security_code),
            modifier = Modifier.clickable {
                // Only sets the flag; any dialog comes from code that reads
                // showSecurityCodeDescriptionDialog.
                model.showSecurityCodeDescriptionDialog = true
            },
            style = TextStyle(
                color = Color(0xFF615EFC),
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium
            )
        )
        Text(
            text = LanguageUtils.getUiString(R.string.a_skip),
            modifier = Modifier.clickable {
                // Authentication is hidden before the callback runs, so the callback already sees
                // it hidden.
                model.showAuthentication = false
                // state.value is read when the link is tapped, so the callback stored most
                // recently is the one called, with null and true.
                state.value(null, true)
            },
            style = TextStyle(
                color = Color(0xFF615EFC),
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium
            )
        )
    }
}

/**
 * Passes the Scaffold's inner padding and the composition's context on to
 * LoginPageScaffoldContent.
 */
@Composable
fun LoginPageContent(viewModel: LoginViewModel) {
    val context = LocalContext.current
    Scaffold { paddingValues ->
        LoginPageScaffoldContent(context, viewModel, paddingValues)
    }
}
