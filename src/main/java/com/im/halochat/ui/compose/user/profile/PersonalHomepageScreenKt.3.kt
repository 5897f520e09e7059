package com.im.halochat.ui.compose.user.profile
