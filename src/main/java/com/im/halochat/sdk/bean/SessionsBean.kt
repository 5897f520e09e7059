package com.im.halochat.sdk.bean

//获取session列表
data class SessionsBean(val sessions: List<Session>)
