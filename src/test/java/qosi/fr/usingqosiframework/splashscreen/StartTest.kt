/*
 * Tests the start-up path. The splash screen asks for the permission list and goes on even when
 * all are denied. The tutorial turns Skip into Close at page index 4, and its box is what stores
 * the don't-show flag. The first home opens on the monitoring tab and moves to the Test tab once
 * monitoring starts. Later launches skip the tutorial, open the Test tab and show the disclaimer.
 * Separate tests check a tutorial closed without the box and accepting the disclaimer.
 */
package qosi.fr.usingqosiframework.splashscreen

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import qosi.fr.usingqosiframework.AppTest
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.dialog.DisclaimerDialog
import qosi.fr.usingqosiframework.home.BottomHomeActivity
import qosi.fr.usingqosiframework.tutorial.TutorialActivity
import qosi.fr.usingqosiframework.util.PermissionUtil
import qosiframework.QOSI

class StartTest : AppTest() {

    @Test
    fun firstLaunchGoesThroughTheTutorialToMonitoringThenLaunchesOpenTheTestTab() {
        val splash = launch(SplashscreenActivity::class.java)
        // The answers don't matter: the start goes on even with every permission denied.
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(PermissionUtil.mArcepBurkinaFasoPermissions.toList(), request.requestedPermissions.toList())
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // Answering the request is enough for the splash screen to finish and hand over to the
        // tutorial.
        assertTrue(splash.isFinishing)

        val tutorial = follow(splash, TutorialActivity::class.java)
        val close = tutorial.findViewById<Button>(R.id.closeTutorial)
        val dontDisplay = tutorial.findViewById<CheckBox>(R.id.id_dont_display_checkbox)
        assertEquals("Skip", close.text.toString())
        tutorial.findViewById<ViewPager>(R.id.tutorial_pager).currentItem = 4
        assertEquals("Close", close.text.toString())
        assertEquals(View.VISIBLE, dontDisplay.visibility)
        tap(dontDisplay)
        tap(close)
        // Ticking the box before closing stores sprefs_tutorial as true.
        assertTrue(prefs.getBoolean("sprefs_tutorial", false))

        val home = follow(tutorial, BottomHomeActivity::class.java)
        assertTrue(home.isMonitoringTabSelected)
        grant(Manifest.permission.READ_PHONE_STATE)
        // Starting monitoring from the first home must also switch the bottom bar to navigation_3.
        tap(home, R.id.fragment_monitoring_start_button)
        assertTrue(QOSI.isMonitoring())
        assertEquals(R.id.navigation_3, home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)

        // The next launch skips the tutorial and opens the Test tab, with the disclaimer.
        grant(*PermissionUtil.mArcepBurkinaFasoPermissions)
        val nextHome = follow(launch(SplashscreenActivity::class.java), BottomHomeActivity::class.java)
        assertFalse(nextHome.isMonitoringTabSelected)
        assertEquals(R.id.navigation_3, nextHome.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertNotNull(nextHome.supportFragmentManager.findFragmentByTag(DisclaimerDialog::class.java.canonicalName))
    }

    @Test
    fun theTutorialShowsAgainUnlessItsBoxIsTicked() {
        val tutorial = launch(TutorialActivity::class.java)
        tap(tutorial, R.id.closeTutorial)
        // Closing without the box writes nothing at all, so the key stays absent and the tutorial
        // still leads to the home.
        assertFalse(prefs.contains("sprefs_tutorial"))
        follow(tutorial, BottomHomeActivity::class.java)
    }

    @Test
    fun theDisclaimerShowsUntilAccepted() {
        // sprefs_app_first_launch is set to false before the home starts directly, and the
        // disclaimer is expected as a showing AlertDialog. Accepting it stores sprefs_disclaimer,
        // and the next home has no disclaimer fragment.
        prefs.edit().putBoolean("sprefs_app_first_launch", false).commit()
        launch(BottomHomeActivity::class.java)
        val disclaimer = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(disclaimer.isShowing)
        tap(disclaimer.getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(prefs.getBoolean("sprefs_disclaimer", false))

        val again = launch(BottomHomeActivity::class.java)
        assertNull(again.supportFragmentManager.findFragmentByTag(DisclaimerDialog::class.java.canonicalName))
    }
}
