package qosi.fr.usingqosiframework.monitoring.results

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * The MOS chart's x labels: the day each period starts.
 */
const val CHART_DATE_FORMAT = "dd/MM"

/**
 * Labels x index i with labels[i].
 */
class PeriodStartDateValueFormatter(private val labels: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = labels.getOrElse(value.toInt()) { "" }
}

/**
 * MOS scores, from 0 to 5, as whole numbers.
 */
class MosYAxisValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}
