/*
 * Plays a disintegration effect before a chat message is deleted. The collector first commits any
 * messages pending sync removal, then listens to the view model's pending-deletion flow. For each
 * message it snapshots the registered View into a bitmap with its window position and queues a
 * ThanosPending in the shared state. The overlay draws each queued entry at that spot. When the
 * effect disperses, the real View is hidden and its height shrunk to zero; when the effect
 * finishes, the entry leaves the queue and removal is committed. Messages without a measured View,
 * or where the effect is unsupported, are removed at once.
 */
package com.im.halochat.ui.compose.chat

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.zIndex
import com.im.halochat.effect.ThanosEffect
import com.im.halochat.ui.compose.chat.viewmodel.BaseChatViewModel
import kotlinx.coroutines.delay

// 灭霸删除特效管理
// 管理 pending 队列、效果启动/完成回调、VIEW 收缩动画。

// 消息气泡收缩动画时长与启动延迟
private const val THANOS_COLLAPSE_DURATION_MS = 1500L
/**
 * The height animation begins 180 ms after it is started from onDispersed and then runs for 1500
 * ms.
 */
private const val THANOS_COLLAPSE_START_DELAY_MS = 180L

/**
 * 启动消息气泡 VIEW 收缩动画
 *
 * 在 View 层面将高度从当前值收缩到 0，使消息项平滑消失。
 * 与 Bitmap 绘制配合使用：Bitmap 扫屏消失，VIEW 收缩移除。
 */
private fun startMessageItemCollapseAnimation(view: android.view.View) {
	val height = view.height
	// Views that are unmeasured or already collapsed are left alone.
	if (height <= 0) return

	// If the View has no params, fresh ones are built, and the first frame's assignment attaches
	// them.
	val layoutParams = view.layoutParams ?: ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT
	)

	val animator = ValueAnimator.ofInt(height, 0).apply {
		startDelay = THANOS_COLLAPSE_START_DELAY_MS
		duration = THANOS_COLLAPSE_DURATION_MS
		addUpdateListener { va ->
			layoutParams.height = va.animatedValue as Int
			// The params are reassigned and layout requested every frame so the list reflows as
			// the height drops.
			view.layoutParams = layoutParams
			view.requestLayout()
		}
	}

	animator.start()
}

@androidx.compose.runtime.Composable
fun rememberThanosEffectState(): ThanosEffectState {
	return androidx.compose.runtime.remember { ThanosEffectState() }
}

/**
 * 灭霸删除特效收集器。
 *
 * @param vm 需要消费 pendingThanosMessage 及触发最终删除的 ViewModel
 * @param state 保存 pending 队列与 msgId → View 映射的特效状态
 */
@androidx.compose.runtime.Composable
fun ThanosEffectCollector(
	vm: BaseChatViewModel,
	state: ThanosEffectState
) {

	LaunchedEffect(Unit) {
		// 启动时先提交 pendingThanosMessagesForSync 中的消息删除
		vm.pendingThanosMessagesForSync.toList().forEach { msg ->
			vm.commitMessageRemoval(msg)
		}

		// 订阅 pendingThanosMessage，启动灭霸特效
		vm.pendingThanosMessage.collect { pair ->
			val (message, _) = pair
			val id = message.cli_msg_id ?: ""

			// 短暂延迟，等 VIEW（LazyList item）已渲染并布局完成
			delay(16)

			// The View is looked up by the same id the item was registered under; the 16 ms delay
			// gives it a chance to be laid out.
			val view = state.messageViewRegistry[id]
			if (view != null && view.width > 0 && view.height > 0 && ThanosEffect.supports()) {
				// 将消息 View 绘制到 Bitmap
				val w = view.width
				val h = view.height
				// The bitmap matches the View's pixel size, and draw paints its current content
				// into it.
				val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
				val canvas = android.graphics.Canvas(bitmap)
				view.draw(canvas)

				val location = IntArray(2)
				// The position is in window coordinates and is later made relative to the
				// overlay's own window bounds.
				view.getLocationInWindow(location)

				// onDone drops every entry with this id, which stops the overlay rendering it,
				// then commits the real deletion.
				state.pendingEffects.add(
					ThanosPending(
						bitmap = bitmap,
						windowLeft = location[0], windowTop = location[1],
						width = w, height = h,
						msgId = id,
						onDone = {
							state.pendingEffects.removeAll { it.msgId == id }
							vm.commitMessageRemoval(message)
						}
					)
				)

			} else {
				// View 不可用或不支持特效：立即删除
				vm.commitMessageRemoval(message)
			}
		}
	}
}

/**
 * 灭霸特效 overlay 渲染器。
 *
 * 遍历 pendingEffects，为每个灭霸消息创建绝对定位的 ThanosEffect，
 * 通过动态位置计算 Matrix 将 Bitmap 映射到屏幕窗口坐标上。
 */
@androidx.compose.runtime.Composable
fun ThanosEffectOverlay(state: ThanosEffectState) {
	// Nothing is composed while the queue is empty.
	if (state.pendingEffects.isEmpty()) return

	// 遍历 pending 列表，以 msgId 为 key 渲染每个灭霸消息
	val pending = state.pendingEffects.toList()

	for (c in pending) {
		// Keying by msgId keeps each item's remembered state, such as its started flag, with its
		// own entry when others are removed.
		key(c.msgId) {
			ThanosEffectItem(
				state = state,
				pending = c
			)
		}
	}
}

/**
 * 单个灭霸特效 overlay 项，用独立的 Matrix 映射 Bitmap 到消息屏幕位置。
 */
@androidx.compose.runtime.Composable
private fun ThanosEffectItem(
	state: ThanosEffectState,
	pending: ThanosPending
) {
	// 记录 overlay 在窗口中的位置
	var boxRect by remember { mutableStateOf<Rect?>(null) }

	Box(
		modifier = Modifier
			.fillMaxSize()
			.zIndex(10f)
			.onGloballyPositioned { coords ->
				if (coords.isAttached) {
					// Stores the overlay's window bounds; the matrix stays null until they exist.
					boxRect = coords.boundsInWindow()
				}
			},
		contentAlignment = Alignment.TopStart
	) {
		// boxRect 尚未就绪时延迟渲染
		val rect = boxRect
		val currentRotated = remember(rect, pending) {
			if (rect != null) {
				// Example: a message at window (40, 300) with the overlay at (0, 80) gives a card
				// offset of (40, 220).
				val cardLeft = pending.windowLeft.toFloat() - rect.left
				val cardTop = pending.windowTop.toFloat() - rect.top
				android.graphics.Matrix().apply {
					// The matrix scales the unit square up to the bitmap size, then moves it to
					// the card offset.
					postScale(pending.width.toFloat(), pending.height.toFloat())
					postTranslate(cardLeft, cardTop)
				}
			} else null
		}

		// update can run on every recomposition, so this flag makes animate start only once per
		// pending entry.
		var started by remember(pending) { mutableStateOf(false) }

		// AndroidView + ThanosEffect（Canvas Bitmap）
		if (currentRotated != null) {
			androidx.compose.ui.viewinterop.AndroidView(
				factory = { ctx ->
					ThanosEffect(ctx) {}
				},
				modifier = Modifier.fillMaxSize(),
				update = { thanoseView ->
					if (!started) {
						started = true

						val onDispersed = Runnable {
							// 隐藏原消息 View 并收缩

							pending.msgId?.let { id ->
								val view = state.messageViewRegistry[id] as View?

								if (view != null) {
									// INVISIBLE keeps the View's space, so the collapse animation
									// can shrink it smoothly.
									view.visibility = View.INVISIBLE
									startMessageItemCollapseAnimation(view)
								}
							}
						}

						// The trailing lambda runs pending.onDone, which dequeues the entry and
						// commits the deletion.
						thanoseView.animate(currentRotated, pending.bitmap, onDispersed) {
							pending.onDone()
						}
					}
				}
			)
		}
	}
}
