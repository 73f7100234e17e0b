/*
 * SwipeRefreshLayout that stops taking over a gesture once it turns mostly horizontal, so a
 * horizontally scrolling child can keep it. On each down event it records the start point and
 * clears the flag; on moves it compares horizontal and vertical travel against the touch slop and,
 * once the move is horizontal, returns false for the rest of the gesture. Up and cancel clear the
 * flag again.
 */
package com.eldefen.lib_common.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * 自定义SwipeRefreshLayout
 *
 * 解决与ViewPager的滑动事件冲突问题
 */
class GcbSwipeRefreshLayout(context: Context, attrs: AttributeSet) : SwipeRefreshLayout(context, attrs) {
    /**
     * Coordinates of the last down event, used as the origin for every move in the same gesture.
     */
    private var startY: Float = 0f
    private var startX: Float = 0f
    /**
     * ViewPager 是否正在拖动
     */
    private var mIsVpDragger: Boolean = false
    /**
     * Scaled touch slop from ViewConfiguration, the distance a finger must travel before the move
     * counts as a horizontal drag.
     */
    private val mTouchSlop: Int

    init {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    /**
     * Example: down at (100, 200), move to (120, 205) with a slop of 16: disX is 20, disY is 5,
     * both tests pass, so the flag is set and all later moves return false without reaching the
     * parent logic.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                startX = ev.x
                mIsVpDragger = false //onInterceptTouchEvent 在一次事件中会执行多次，但是只会执行一次down
            }
            MotionEvent.ACTION_UP -> mIsVpDragger = false
            MotionEvent.ACTION_MOVE -> {
                if (mIsVpDragger) {
                    return false
                }
                val endY = ev.y
                val endX = ev.x
                val disX = Math.abs(endX - startX)
                val disY = Math.abs(endY - startY)
                //如果X轴位移大于Y轴、并且X轴位移大于TouchSlop时，交给ViewPager处理
                if (disX > mTouchSlop && disX > disY) {
                    mIsVpDragger = true
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL -> mIsVpDragger = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
