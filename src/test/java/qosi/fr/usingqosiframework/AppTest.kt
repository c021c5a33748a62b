package qosi.fr.usingqosiframework

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import qosi.fr.usingqosiframework.base.QosiApp
import qosi.fr.usingqosiframework.home.BottomHomeActivity
import qosiframework.QOSI

/**
 * What the app's tests share: the SDK stand-in and the session emptied before each test (their
 * state is static), and activities built as Android starts them, left off the EventBus afterwards.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /** Each launched activity's controller, to stop and start it as Android does. */
    val launched = mutableMapOf<Activity, ActivityController<*>>()

    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun emptySdk() {
        QOSI.currentSessionLogs.clear()
        QOSI.testResults.clear()
        QOSI.outbox.clear()
        QOSI.monitoringEndMillis = 0
        QosiApp.sessionManager = QosiApp.SessionManager()
    }

    @After
    fun leaveEventBus() {
        launched.keys.filter { EventBus.getDefault().isRegistered(it) }.forEach { EventBus.getDefault().unregister(it) }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().also { launched[it.get()] = it }.get().also { idle() }

    /** Starts the activity that [from] started, checking its class. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return launch(type, intent)
    }

    /** The home screen of a user past the first launch, tutorial and disclaimer. */
    fun launchHome(): BottomHomeActivity {
        prefs.edit().putBoolean("sprefs_tutorial", true).putBoolean("sprefs_app_first_launch", false)
            .putBoolean("sprefs_disclaimer", true).commit()
        return launch(BottomHomeActivity::class.java)
    }

    /** Clicks as a user taps, then lets the main looper run what the click posted. */
    fun tap(view: View) {
        view.performClick()
        idle()
    }

    fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, its clock 100 ms further each turn, until [done]; the SDK's thread runs meanwhile. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
