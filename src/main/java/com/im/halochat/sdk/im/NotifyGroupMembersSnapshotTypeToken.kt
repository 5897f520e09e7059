/*
 * Gson type token capturing GroupMembersList for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.GroupMembersList

class NotifyGroupMembersSnapshotTypeToken : TypeToken<GroupMembersList>()
