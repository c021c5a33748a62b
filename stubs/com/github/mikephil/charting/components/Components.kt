// Stand-in for MPAndroidChart's chart components (not served): description, legend and axes keep
// what is set on them.
package com.github.mikephil.charting.components

import android.graphics.DashPathEffect
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
}

class Description : ComponentBase()

class LegendEntry(
    @JvmField var label: String?,
    @JvmField var form: Legend.LegendForm,
    @JvmField var formSize: Float,
    @JvmField var formLineWidth: Float,
    @JvmField var formLineDashEffect: DashPathEffect?,
    @JvmField var formColor: Int
)

class Legend : ComponentBase() {
    enum class LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }
    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    var form = LegendForm.SQUARE
    var orientation = LegendOrientation.HORIZONTAL
    var verticalAlignment = LegendVerticalAlignment.BOTTOM
    var horizontalAlignment = LegendHorizontalAlignment.LEFT
    var isDrawInsideEnabled = false
        private set
    var entries: List<LegendEntry> = emptyList()
        private set

    fun setDrawInside(enabled: Boolean) {
        isDrawInsideEnabled = enabled
    }

    fun setCustom(entries: List<LegendEntry>) {
        this.entries = entries
    }
}

open class AxisBase : ComponentBase() {
    var isDrawGridLinesEnabled = true
        private set
    var isDrawAxisLineEnabled = true
        private set
    var granularity = 1f
    var valueFormatter: ValueFormatter? = null

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        isDrawAxisLineEnabled = enabled
    }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var position = XAxisPosition.TOP
}

class YAxis : AxisBase() {
    /**
     * These are plain fields here. In MPAndroidChart, setting a minimum or a maximum also pins
     * that end of the axis so it no longer follows the data; this stub keeps only the number.
     */
    var axisMinimum = 0f
    var axisMaximum = 0f
}
