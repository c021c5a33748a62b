/*
 * Adds two charts to the base monitoring results screen: a half donut of how voice calls ended and
 * a line chart of MOS score over time. onCreateView looks up and styles both charts, and the
 * fragment's view model later reports when data is available, which triggers setCharts. setCharts
 * lets the base class draw its charts, then fills these two from the inherited statistics. Styling
 * has to run before any data call, because both steps use the lateinit chart fields.
 */
package qosi.fr.usingqosiframework.monitoring.results

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

import java.text.SimpleDateFormat
import java.util.ArrayList

import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.monitoring.mapper.VoiceEndCauseDistribToPercentageDistribMapper

class BurkinaMonitoringResultsFragment : BaseMonitoringResultsFragment() {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so the same instance is
     * returned while the fragment lives, including across configuration changes.
     */
    private lateinit var baseMonitoringResultsViewModel: BaseMonitoringResultsViewModel

    private lateinit var chartFourth: PieChart
    private lateinit var chartFifth: LineChart

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here so it already exists when onViewCreated subscribes to it.
        baseMonitoringResultsViewModel =
            ViewModelProviders.of(this).get(BaseMonitoringResultsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = super.onCreateView(inflater, container, savedInstanceState)

        // The chart fields are assigned only when the base class returns a layout, and with a null
        // layout they stay uninitialised.
        layout?.let {
            chartFourth = it.findViewById(R.id.fragment_monitoring_results_chart_fourth)
            configureChartFourth()

            chartFifth = it.findViewById(R.id.fragment_monitoring_results_chart_fifth)
            configureChartFifth()
        }

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is bound to the fragment's view, so it goes with the charts it fills.
        baseMonitoringResultsViewModel.isDataAvailable().observe(viewLifecycleOwner,
            Observer {
                // The LiveData value is a nullable Boolean, so null and false both leave the
                // charts untouched.
                if (it == true)
                    setCharts()
            }
        )
    }

    override fun setCharts() {
        // The base charts are filled first, then the fourth and fifth ones.
        super.setCharts()
        setChartFourthData()
        setChartFifthData()
    }

    private fun configureChartFourth() {
        chartFourth.noDataText =
            getString(R.string.fragment_monitoring_results_no_data_message)

        /**
         * Disable every touch interactions
         */
        chartFourth.setTouchEnabled(false)

        chartFourth.description.isEnabled = false
        chartFourth.legend.isEnabled = false

        // Each slice is shown as its share of the total, so three raw values of 2, 1 and 7 display
        // as 20%, 10% and 70%.
        chartFourth.setUsePercentValues(true)

        chartFourth.isDrawHoleEnabled = true
        chartFourth.holeColor = Color.TRANSPARENT
        chartFourth.setTransparentCircleColor(Color.TRANSPARENT)
        chartFourth.holeRadius = 40f
        chartFourth.setTransparentCircleRadius(0f)
        chartFourth.isRotationEnabled = false
        chartFourth.isHighlightPerTapEnabled = false

        chartFourth.maxAngle = 180f // Half chart
        chartFourth.rotationAngle = 180f // Rotate to make the half on the upper side

        // The center text moves up by 20 and the bottom offset of -100 removes space that would
        // otherwise sit under the upper half circle.
        chartFourth.setCenterTextOffset(0f, -20f)

        chartFourth.setExtraOffsets(0f, 0f, 0f, -100f)

        // Without an attached context the legend stays disabled, as set a few lines above.
        context?.let { context ->
            chartFourth.legend.isEnabled = true
            chartFourth.legend.form = Legend.LegendForm.CIRCLE
            chartFourth.legend.orientation = Legend.LegendOrientation.HORIZONTAL
            chartFourth.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            chartFourth.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
            chartFourth.legend.setDrawInside(false)

            // NaN form size and line width make the legend use its own default sizes for this
            // entry.
            val legendCut = LegendEntry(
                context.getString(R.string.fragment_monitoring_results_chart4_legend_cut),
                Legend.LegendForm.CIRCLE,
                Float.NaN,
                Float.NaN,
                null,
                ContextCompat.getColor(
                    context,
                    R.color.fragment_monitoring_chart_color_red
                )
            )

            val legendUnknown = LegendEntry(
                context.getString(R.string.fragment_monitoring_results_chart4_legend_unknown),
                Legend.LegendForm.CIRCLE,
                Float.NaN,
                Float.NaN,
                null,
                ContextCompat.getColor(
                    context,
                    R.color.fragment_monitoring_chart_color_gray
                )
            )

            val legendNormal = LegendEntry(
                context.getString(R.string.fragment_monitoring_results_chart4_legend_normal),
                Legend.LegendForm.CIRCLE,
                Float.NaN,
                Float.NaN,
                null,
                ContextCompat.getColor(
                    context,
                    R.color.fragment_monitoring_chart_color_green
                )
            )

            // The order cut, unknown, normal must match the slice order and colour order in
            // setChartFourthData, so a change to one needs the same change to the others.
            chartFourth.legend.setCustom(listOf(legendCut, legendUnknown, legendNormal))
        }
    }

    private fun setChartFourthData() {
        val statVoiceEndCauseDistrib = statistics.getVoiceEndCauseDistribution()
        // With no distribution data, or a mapper without data, setData is not called, so the chart
        // keeps any earlier data or shows noDataText.
        if (statVoiceEndCauseDistrib.data.size > 0) {
            val values = ArrayList<PieEntry>()

            val mapper = VoiceEndCauseDistribToPercentageDistribMapper(statVoiceEndCauseDistrib)

            if (mapper.hasData()) {
                // Slice labels are empty because the custom legend names the three slices.
                values.add(PieEntry(mapper.getErrorPercentage(), ""))
                values.add(PieEntry(mapper.getUnknownPercentage(), ""))
                values.add(PieEntry(mapper.getNormalPercentage(), ""))

                val dataSet = PieDataSet(values, "CellularEvolution")

                // Without a context the data set keeps the library's default colours.
                context?.let {
                    dataSet.setColors(
                        ContextCompat.getColor(
                            it,
                            R.color.fragment_monitoring_chart_color_red
                        ),
                        ContextCompat.getColor(
                            it,
                            R.color.fragment_monitoring_chart_color_gray
                        ),
                        ContextCompat.getColor(
                            it,
                            R.color.fragment_monitoring_chart_color_green
                        )
                    )
                }

                val pieData = PieData(dataSet)
                pieData.setValueTextSize(12f)
                pieData.setValueTextColor(Color.WHITE)

                pieData.isHighlightEnabled = false

                chartFourth.setData(pieData)
            }
        }

        // Runs on every path so the chart always redraws.
        chartFourth.invalidate()
    }

    private fun configureChartFifth() {
        chartFifth.noDataText =
            getString(R.string.fragment_monitoring_results_no_data_message)

        /**
         * Touch enabled, but no dragging or clicking
         */
        chartFifth.setTouchEnabled(true)
        // Touch stays on while dragging and clicking are off.
        chartFifth.setDragEnabled(false)
        chartFifth.setClickable(false)

        chartFifth.description.isEnabled = false
        chartFifth.legend.isEnabled = false

        chartFifth.axisLeft.setDrawGridLines(true)
        chartFifth.axisLeft.axisMinimum = 0f
        // The left axis is fixed from 0 to 5 whatever the data holds, and granularity 1 keeps
        // ticks on whole numbers.
        chartFifth.axisLeft.axisMaximum = 5f
        chartFifth.axisLeft.granularity = 1f

        chartFifth.axisRight.isEnabled = false
        chartFifth.axisRight.setDrawAxisLine(false)
        chartFifth.xAxis.setDrawGridLines(true)
        // Granularity 1 puts one tick per entry index, which lines up with the index-based labels
        // built in setChartFifthData.
        chartFifth.xAxis.granularity = 1f
        chartFifth.xAxis.position = XAxis.XAxisPosition.BOTTOM
    }

    private fun setChartFifthData() {
        val statMosScoreEvolution = statistics.getMosScoreEvolution()
        if (statMosScoreEvolution.size > 0) {
            val values = ArrayList<Entry>()
            val xLabels = mutableListOf<String>()
            var hasValue = false

            // The x value is the list index rather than the date, and xLabels grows in step with
            // values, so entry i is labelled xLabels[i]; three results give x values 0, 1 and 2
            // with their formatted dates.
            statMosScoreEvolution.forEachIndexed { index, statMosScore ->
                val startDate = statMosScore.date
                // Each date is formatted with CHART_DATE_FORMAT in the default locale.
                xLabels.add(SimpleDateFormat(CHART_DATE_FORMAT).format(startDate).toString())
                // A single positive score is enough to plot the series: scores 0, 0, 3.2 are
                // drawn, while 0, 0 leave the chart without new data.
                if (statMosScore.score > 0) hasValue = true
                values.add(
                    Entry(
                        index.toFloat(),
                        statMosScore.score.toFloat()
                    )
                )
            }

            if (hasValue) {
                // The formatters are assigned only when there is something to plot, and
                // PeriodStartDateValueFormatter receives the same label list that the indices
                // refer to.
                chartFifth.xAxis.valueFormatter =
                    PeriodStartDateValueFormatter(
                        xLabels
                    )
                chartFifth.axisLeft.valueFormatter = MosYAxisValueFormatter()
                val dataSet = LineDataSet(values, "MosScoreEvolution")

                dataSet.setDrawValues(false)

                context?.let {
                    dataSet.color = ContextCompat.getColor(
                        it,
                        R.color.fragment_monitoring_chart_color_blue
                    )

                    dataSet.setCircleColor(
                        ContextCompat.getColor(
                            it,
                            R.color.fragment_monitoring_chart_color_blue
                        )
                    )
                }

                val lineData = LineData(dataSet)
                lineData.setValueTextSize(12f)
                lineData.setValueTextColor(Color.WHITE)

                // Highlighting is off, so touches on the chart select no point.
                lineData.isHighlightEnabled = false

                chartFifth.setData(lineData)
            }
        }

        // Redraws whether or not new line data was set.
        chartFifth.invalidate()
    }
}
