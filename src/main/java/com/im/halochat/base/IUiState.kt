package com.im.halochat.base

/**
 * 界面状态接口
 */
interface IUiState
