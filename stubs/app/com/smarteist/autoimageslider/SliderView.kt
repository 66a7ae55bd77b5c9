/*
 * Stand-in for the SliderView and SliderViewAdapter of the autoimageslider library, which no
 * registry here serves. Written from the app's calls only: the slider shows the adapter's pages one
 * at a time and, while auto-cycling, moves to the next page every scrollTimeInSec seconds.
 */
package com.smarteist.autoimageslider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> {

    open class ViewHolder(val itemView: View)

    abstract fun getCount(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    abstract fun onBindViewHolder(viewHolder: VH, position: Int)

    internal fun pageView(parent: ViewGroup, position: Int): View =
        onCreateViewHolder(parent).also { onBindViewHolder(it, position) }.itemView
}

/** Every page is a child view; only the current one is visible. */
class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** 2 goes back and forth; any other value moves right and wraps around. */
    var autoCycleDirection = 0
    var scrollTimeInSec = 2
    var isAutoCycle = false

    private var current = 0
    private var step = 1

    private val cycle = object : Runnable {
        override fun run() {
            if (!isAutoCycle || childCount < 2) return
            if (autoCycleDirection == 2) {
                if (current + step !in 0 until childCount) step = -step
                showPage(current + step)
            } else {
                showPage((current + 1) % childCount)
            }
            postDelayed(this, scrollTimeInSec * 1000L)
        }
    }

    fun setSliderAdapter(adapter: SliderViewAdapter<*>) {
        removeAllViews()
        for (position in 0 until adapter.getCount()) addView(adapter.pageView(this, position))
        showPage(0)
    }

    /** The stand-in draws no page indicator. */
    fun setIndicatorVisibility(visible: Boolean) {}

    fun startAutoCycle() {
        removeCallbacks(cycle)
        postDelayed(cycle, scrollTimeInSec * 1000L)
    }

    private fun showPage(page: Int) {
        current = page
        for (i in 0 until childCount) getChildAt(i).visibility = if (i == page) VISIBLE else GONE
    }

    companion object {
        const val LAYOUT_DIRECTION_LTR = View.LAYOUT_DIRECTION_LTR
    }
}
