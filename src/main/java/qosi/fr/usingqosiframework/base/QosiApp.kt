package qosi.fr.usingqosiframework.base

import android.app.Application
import android.content.Context
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import qosiframework.QOSI
import qosiframework.TestModule.Model.QSBitrateUnit

/**
 * The application. Holds the session state shared by the screens and the application context
 * that helpers without a context of their own use.
 */
class QosiApp : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        QOSI.init(this)
        // IconTextView draws the "{fa-…}" keys of the report lists as FontAwesome glyphs.
        Iconify.with(FontAwesomeModule())
    }

    /**
     * The bitrate unit the results are shown in, one of the QSBitrateUnit string values.
     */
    class SessionManager {
        var unit: String = QSBitrateUnit.kbps.stringValue
    }

    companion object {
        @JvmField
        var sessionManager = SessionManager()

        @JvmField
        var lastLocationString: String? = null

        @JvmStatic
        lateinit var appContext: Context
            private set
    }
}
