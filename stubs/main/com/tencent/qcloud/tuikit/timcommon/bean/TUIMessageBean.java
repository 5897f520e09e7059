// Stand-in for TUIKit's TUIMessageBean (com.tencent.imsdk TUIKit timcommon): the message type one dialog's parameter names; the app reads nothing from it.
package com.tencent.qcloud.tuikit.timcommon.bean;

public class TUIMessageBean {
}
