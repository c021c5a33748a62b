// Stand-in for MPAndroidChart (not served by any registry): a plain view that keeps what it is
// given (data, legend, description, settings) so that it can be read back, and draws no chart.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend

abstract class Chart<T>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var noDataText: String = ""
    val description = Description()
    val legend = Legend()
    var isTouchEnabled = true
        private set
    var extraOffsets = floatArrayOf(0f, 0f, 0f, 0f)
        private set
    var chartData: T? = null
        private set

    fun setTouchEnabled(enabled: Boolean) {
        isTouchEnabled = enabled
    }

    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        extraOffsets = floatArrayOf(left, top, right, bottom)
    }

    fun setData(data: T) {
        chartData = data
    }
}
