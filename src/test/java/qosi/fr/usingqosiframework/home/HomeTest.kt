/*
 * Robolectric tests of the home screen, each starting it through launchHome and driving it with
 * taps and shadows. They check four things. Back on a freshly opened home finishes it. The
 * phone-state permission request is not repeated after an interrupted or denied answer. The report
 * tab starts ReportActivity, and a RESULT_OK result shows the snackbar. The rating dialog appears
 * on the fifth launch, again five launches after the neutral button, and never after the negative
 * one.
 */
package qosi.fr.usingqosiframework.home

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.telecom.TelecomManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import qosi.fr.usingqosiframework.AppTest
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.report.ReportActivity

class HomeTest : AppTest() {

    @Test
    fun backOnAHomeJustOpenedLeavesIt() {
        val home = launchHome()
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun thePhonePermissionIsNotAskedAgainOnceRefusedForGoodOrInterrupted() {
        // With the app set as the default dialer through the TelecomManager shadow, the test
        // expects the launch to ask for the phone permission with the home's own request code.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        val home = launchHome()
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(BottomHomeActivity.REQUEST_CODE_READ_PHONE_STATE_PERMISSION, request.requestCode)
        // An empty grant array is what the platform delivers for an interrupted request, and the
        // next call is a plain denial. Neither may trigger a new request, so the last requested
        // permission must still be the very same object.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf())
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertSame(request, shadowOf(home).lastRequestedPermission)
    }

    @Test
    fun theReportTabOpensTheReportAndItsSuccessShowsTheSnackbar() {
        val home = launchHome()
        tap(home, R.id.navigation_4)
        tap(home, R.id.fragment_report_start_button_launch)
        val started = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(ReportActivity::class.java.name, started.component!!.className)

        // The result is delivered with no data Intent; idling lets the snackbar be shown before
        // its text is read.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null)
        idle()
        assertEquals(app.getString(R.string.fragment_report_start_snackbar_result),
            home.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }

    @Test
    fun theRatingIsAskedEveryFifthLaunchUntilRatedOrNever() {
        // Counts launches until a dialog other than the one latest before the loop appears,
        // comparing by identity. It returns 0 if none shows within ten launches.
        fun launchesUntilAsked(): Int {
            val before = ShadowDialog.getLatestDialog()
            for (launch in 1..10) {
                launchHome()
                if (ShadowDialog.getLatestDialog() !== before) return launch
            }
            return 0
        }
        assertEquals(5, launchesUntilAsked())
        // The neutral button restarts the count, so the dialog comes back after five more
        // launches. The negative button stops it, which the 0 result after ten launches shows.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL))
        assertEquals(5, launchesUntilAsked())
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(0, launchesUntilAsked())
    }
}
