/*
 * Sends a send request either to the transfer home screen or, when a token was passed in, into a
 * token-preselected transfer flow. AddressInput is a titled single-line field whose placeholder
 * shows only while the text is empty.
 */
package com.im.halochat.ui.compose.wallet.send

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.extension.getObject
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.walletnew.token.tokenTransferSelection
import com.im.halochat.ui.compose.walletnew.transfer.TransferHomeScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 发送：从代币页带着 "token" 进来时，预选该代币和它的链，再换成转账首页；
 * 没有代币时直接显示转账首页，由用户自己选
 */
@Composable
fun SendScreen() {
    val navController = LocalNavController.current
    // remember reads the "token" argument once, so recompositions do not query the navController
    // again.
    val token = remember { navController.getObject<TokenListBean>("token") }
    // With no token, the transfer home screen is drawn in place and the function returns before
    // the effect, so nothing is popped.
    if (token == null) {
        TransferHomeScreen()
        return
    }
    LaunchedEffect(token) {
        // 先把自己出栈，转账首页就替换了这一页，返回时回到代币页
        withContext(Dispatchers.Main) { navController.popBackStack() }
        // This runs only after the pop has finished. The effect is keyed on token, so it runs once
        // for that token while this screen draws nothing itself.
        tokenTransferSelection(token, navController)
    }
}

/**
 * 带标题的单行输入框（地址、网络名、RPC 等）
 */
@Composable
fun AddressInput(
    address: TextFieldValue,
    title: String,
    placeHolder: String,
    modifier: Modifier = Modifier,
    onValueChange: (TextFieldValue) -> Unit,
) {
    val theme = LocalTheme.current
    // The caller's modifier is applied first, then full width and 14.dp of horizontal padding.
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 14.dp)) {
        Text(
            text = title,
            style = TextStyle(color = theme.fontT1, fontSize = 14.sp, fontWeight = FontWeight(600))
        )
        Spacer(Modifier.height(8.dp))
        // State is hoisted: the field shows only what the caller stores through value and
        // onValueChange.
        BasicTextField(
            value = address,
            onValueChange = onValueChange,
            singleLine = true,
            cursorBrush = SolidColor(theme.fontT1),
            textStyle = TextStyle(color = theme.fontT1, fontSize = 14.sp),
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.white, RoundedCornerShape(10.dp))
                .padding(horizontal = 14.dp, vertical = 14.dp),
            decorationBox = { inner ->
                if (address.text.isEmpty()) {
                    // The placeholder is drawn before inner(), so the cursor lies on top, and it
                    // disappears as soon as address.text is non-empty.
                    Text(text = placeHolder, style = TextStyle(color = theme.fontT3, fontSize = 14.sp))
                }
                inner()
            }
        )
    }
}
