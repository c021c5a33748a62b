// Stand-in for MPAndroidChart's LineChart (not served): keeps its axes and data, draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

class LineChart(context: Context, attrs: AttributeSet?) : Chart<LineData>(context, attrs) {
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val xAxis = XAxis()
    var isDragEnabled = true
        private set

    fun setDragEnabled(enabled: Boolean) {
        isDragEnabled = enabled
    }
}
