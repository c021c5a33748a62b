// Stand-in for MPAndroidChart's entries, data sets and chart data (not served): they keep the
// values, labels and colours that are set, for a chart to show.
package com.github.mikephil.charting.data

open class Entry(val x: Float, val y: Float)

class PieEntry(value: Float, val label: String) : Entry(0f, value) {
    val value: Float get() = y
}

open class DataSet<T : Entry>(val values: List<T>, val label: String) {
    var colors: List<Int> = emptyList()
        private set
    var isDrawValuesEnabled = true
        private set

    var color: Int
        get() = colors.firstOrNull() ?: 0
        set(value) {
            colors = listOf(value)
        }

    fun setColors(vararg colors: Int) {
        this.colors = colors.toList()
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}

class PieDataSet(values: List<PieEntry>, label: String) : DataSet<PieEntry>(values, label)

class LineDataSet(values: List<Entry>, label: String) : DataSet<Entry>(values, label) {
    var circleColor = 0
        private set

    fun setCircleColor(color: Int) {
        circleColor = color
    }
}

/**
 * Holds a single data set. MPAndroidChart's ChartData holds a list of sets, and its value text
 * setters apply to every set rather than being stored on the chart data.
 */
open class ChartData<T : DataSet<*>>(val dataSet: T) {
    var valueTextSize = 10f
        private set
    var valueTextColor = 0
        private set
    var isHighlightEnabled = true

    fun setValueTextSize(size: Float) {
        valueTextSize = size
    }

    fun setValueTextColor(color: Int) {
        valueTextColor = color
    }
}

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(dataSet)

class LineData(dataSet: LineDataSet) : ChartData<LineDataSet>(dataSet)
