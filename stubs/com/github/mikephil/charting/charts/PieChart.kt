// Stand-in for MPAndroidChart's PieChart (not served): keeps its settings and data, draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.PieData

class PieChart(context: Context, attrs: AttributeSet?) : Chart<PieData>(context, attrs) {
    var isUsePercentValuesEnabled = false
        private set
    var isDrawHoleEnabled = true
    var holeColor = 0
    var holeRadius = 50f
    var transparentCircleColor = 0
        private set
    var transparentCircleRadius = 55f
        private set
    var isRotationEnabled = true
    var isHighlightPerTapEnabled = true
    var maxAngle = 360f
    var rotationAngle = 270f
    var centerTextOffset = floatArrayOf(0f, 0f)
        private set

    fun setUsePercentValues(enabled: Boolean) {
        isUsePercentValuesEnabled = enabled
    }

    fun setTransparentCircleColor(color: Int) {
        transparentCircleColor = color
    }

    fun setTransparentCircleRadius(radius: Float) {
        transparentCircleRadius = radius
    }

    fun setCenterTextOffset(x: Float, y: Float) {
        centerTextOffset = floatArrayOf(x, y)
    }
}
