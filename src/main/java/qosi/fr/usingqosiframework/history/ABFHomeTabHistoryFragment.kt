/*
 * Shows the stored test results as one text line each, in reverse order of QOSI.testResults, and
 * opens the tapped one on the result screen through the Navigator. Each line takes its date and
 * time in the device's formats, and its test name and download bitrate from the helpers of
 * TestResultActivity, so it follows the unit chosen in Settings.
 */
package qosi.fr.usingqosiframework.history

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.home.Navigator
import qosi.fr.usingqosiframework.test.result.TestResultActivity
import qosiframework.QOSI

/**
 * The results of the tests run, newest first; a tap opens one on the result screen.
 */
class ABFHomeTabHistoryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        val context = inflater.context
        val results = QOSI.testResults.reversed()
        val list = view.findViewById<ListView>(R.id.history_list)
        // With no results the list hides and the history_empty view shows in its place.
        list.emptyView = view.findViewById(R.id.history_empty)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, results.map {
            getString(R.string.history_item, DateFormat.getDateFormat(context).format(it.date),
                DateFormat.getTimeFormat(context).format(it.date), TestResultActivity.testName(context, it),
                TestResultActivity.formatBitrate(context, it.downloadBitsPerSecond))
        })
        // Adapter positions follow results one to one, so position picks the tapped result
        // directly.
        list.setOnItemClickListener { _, _, position, _ ->
            Navigator.startResultProcess(activity as AppCompatActivity,
                Bundle().apply { putSerializable(TestResultActivity.EXTRA_RESULT, results[position]) })
        }
        return view
    }
}
