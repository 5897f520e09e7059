/*
 * Module-internal TypeToken giving Gson the PackageErrorWrapper target Type.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.PackageErrorWrapper

internal class NotifyPackageErrorChangedBeanType : TypeToken<PackageErrorWrapper>()
