/*
 * Entry screen for the report flow. Its button opens ReportActivity for a result. When that
 * activity finishes with RESULT_OK under this fragment's request code, a long confirmation
 * snackbar in the positive colours is shown.
 */
package qosi.fr.usingqosiframework.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

import qosi.fr.usingqosiframework.R

class ReportStartFragment : Fragment() {

    companion object {
        /**
         * Matches the report activity's result back to this launch in onActivityResult.
         */
        private const val REQUEST_CODE_REPORT = 1111
    }

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var startButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_report_start, container, false)

        // Snackbars are anchored to this layout so the coordinator places them.
        coordinatorLayout = view.findViewById(R.id.fragment_report_start_coordinatorlayout)

        startButton = view.findViewById(R.id.fragment_report_start_button_launch)
        startButton.setOnClickListener {
            val launchReportFlowIntent = Intent(activity, ReportActivity::class.java)
            startActivityForResult(launchReportFlowIntent, REQUEST_CODE_REPORT)
        }

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code is checked first: cancelled or failed reports show nothing, and only
        // RESULT_OK from the report request reaches the snackbar.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CODE_REPORT -> {
                        // Skipped when the fragment is detached, since the colours need a context.
                        context?.let { ctx ->
                            val snackbar = Snackbar.make(coordinatorLayout, R.string.fragment_report_start_snackbar_result, Snackbar.LENGTH_LONG)
                            snackbar.view.setBackgroundColor(ContextCompat.getColor(ctx, R.color.snackbar_positive_background))
                            // Looks up the snackbar's text view by the Material library's
                            // snackbar_text id so its text colour can match the positive
                            // background.
                            val snackbarTextView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                            snackbarTextView.setTextColor(ContextCompat.getColor(ctx, R.color.snackbar_positive_text))
                            snackbar.show()
                        }
                    }
                }
            }
        }
    }
}
