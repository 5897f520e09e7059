package com.quick.voice.api

import com.quick.base.api.AudioType
import com.quick.base.api.NetQualityType
import com.quick.voice.webrtc.common.CallStats
import com.quick.voice.webrtc.common.ViewRenderer

/**
 * Unlike RoomExtListener, every method here is abstract, so implementers must supply every
 * callback. onTokenWillExpire is the warning that comes before onTokenExpired; both carry only the
 * room id. onJoined, onQuited, onPublished and onSubscribed can report several members at once. In
 * onPublished and onSubscribed, memberStreamTypeMap is keyed by user id and lists that user's
 * stream types. onAudioVolume has two overloads: one gives a single member with a volume, the
 * other gives a list of members. onRolesChange hands over the set of admin ids.
 * onCDNPlayAddress gives one main address plus a list of standby addresses.
 */
interface RoomListener {
    /**
     * 房间内部错误回调
     */
    fun onError(code: Int, desc: String)

    /**
     * 房间内事件通知
     */
    fun onEvents(notify: EventNotify)

    /**
     * 房间状态变更回调
     */
    fun onRoomState(roomInfo: IRoomInfo, state: RoomState)

    /**
     * token即将过期
     * @param roomId 房间id
     */
    fun onTokenWillExpire(roomId:String)

    /**
     * token过期
     * @param roomId 房间id
     */
    fun onTokenExpired(roomId:String)

    /**
     * 房间被销毁
     */
    fun onDestroyed(roomId: String, code: ErrorCode)

    /**
     * 角色发生变更回调
     * @param roomInfo 响应的房间信息
     * @param roomOwner 房主id
     * @param adminList 管理员id列表
     */
    fun onRolesChange(roomInfo: IRoomInfo, roomOwner: String, adminList: Set<String>)

    /**
     * 画面/音频等禁用状态的改变回调
     * @param roomInfo 响应的房间信息
     * @param muteUsers 被禁用的用户列表
     */
    fun onMute(roomInfo: IRoomInfo, muteUsers: List<MuteUser>)

    /**
     * 通知房间被全员禁用
     * @param roomInfo 响应的房间信息
     * @param operatorId 操作者id
     * @param muteStreams 禁用的流
     */
    fun onRoomMute(roomInfo: IRoomInfo, operatorId: String,muteStreams: List<MuteStream>)

    /**
     * 成员成功加入房间
     * @param roomInfo 响应的房间信息
     * @param members 加入的成员
     */
    fun onJoined(roomInfo: IRoomInfo, members: List<IMember>)

    /**
     * 成员退出房间回调
     * @param roomInfo 响应的房间信息
     * @param members 退出的用户信息
     */
    fun onQuited(roomInfo: IRoomInfo, members: List<IMember>, code: ErrorCode)

    /**
     * 媒体流发布回调
     * @param roomInfo 响应的房间信息
     * @param members 回调的用户
     * @param memberStreamTypeMap 用户id -> streamTypes
     */
    fun onPublished(
        roomInfo: IRoomInfo,
        members: List<IMember>,
        memberStreamTypeMap: Map<String, Set<StreamType>>
    )

    /**
     * 媒体流取消发布回调
     * @param roomInfo 响应的房间信息
     * @param member 停止媒体流的用户
     * @param streamTypes 停止的流类型
     */
    fun onCloseStream(roomInfo: IRoomInfo, member: IMember, streamTypes: Set<StreamType>)


    /**
     * 媒体流订阅成功回调
     * @param roomInfo 响应的房间信息
     * @param members 回调的用户
     * @param memberStreamTypeMap 用户id -> streamTypes
     */
    fun onSubscribed(
        roomInfo: IRoomInfo,
        members: List<IMember>,
        memberStreamTypeMap: Map<String, Set<StreamType>>
    )

    /**
     * 成员首帧视频或音频回调
     * @param roomInfo 响应的房间信息
     * @param member 用户
     * @param streamType 流类型
     */
    fun onFirstFrameReceived(roomInfo: IRoomInfo, member: IMember, streamType: StreamType)

    /**
     * 渲染器变更回调
     * @param roomInfo 响应的房间信息
     * @param member 用户
     * @param renderer 渲染器
     */
    fun onRendererChange(roomInfo: IRoomInfo, member: IMember, renderer: ViewRenderer)

    /**
     * 用户网络变更回调
     * @param roomInfo 响应的房间信息
     * @param member 用户
     * @param upQuality 上行估计网络状态
     * @param downQuality 下行估计网络状态
     */
    fun onNetworkQuality(
        roomInfo: IRoomInfo,
        member: IMember,
        upQuality: NetQualityType,
        downQuality: NetQualityType
    )

    /**
     * 用户音量变化回调
     * @param roomInfo 响应的房间信息
     * @param member 用户
     * @param volume 音量级别
     */
    fun onAudioVolume(roomInfo: IRoomInfo, member: IMember, volume: Double)

    /**
     * 多个用户音量变化回调
     * @param roomInfo 响应的房间信息
     * @param members 用户列表
     */
    fun onAudioVolume(roomInfo: IRoomInfo, members: List<IMember>)

    /**
     * 通话数据统计
     * @param roomInfo 响应的房间信息
     * @param callStats 通话数据
     */
    fun onCallStats(roomInfo: IRoomInfo, callStats: CallStats)

    /**
     * 通话状态更新回调
     * @param roomInfo 响应的房间信息
     * @param member 相关用户
     * @param callUpdate 更新内容
     */
    fun onCallUpdate(roomInfo: IRoomInfo, member: IMember, callUpdate: CallUpdate)

    /**
     * 音频路由变更
     */
    fun onAudioDeviceChange(allDeviceTypes: Set<AudioType>, curType: AudioType)

    /**
     * 音频设备占用状态变化
     * @param isOccupied true音频设备被占用；false音频设备恢复使用
     */
    fun onAudioOccupiedChange(isOccupied: Boolean, code: Int, desc: String)

    /**
     * 旁路直播播放地址回调
     * @param roomId 房间id
     * @param mainAddress 主线路地址
     * @param standAdrList 备用地址
     */
    fun onCDNPlayAddress(roomId: String, mainAddress: CDNAddress, standAdrList: List<CDNAddress>)
}
