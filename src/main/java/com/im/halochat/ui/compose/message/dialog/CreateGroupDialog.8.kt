package com.im.halochat.ui.compose.message.dialog
