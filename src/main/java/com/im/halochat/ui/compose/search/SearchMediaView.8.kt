package com.im.halochat.ui.compose.search
