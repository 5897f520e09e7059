package com.im.halochat.base

/**
 * 界面意图接口
 */
interface IUiIntent
