/*
 * Shows the app's about text in a WebView and closes when the action-bar Up button is pressed.
 */
package qosi.fr.usingqosiframework.settings.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import qosi.fr.usingqosiframework.R

/**
 * This activity is used to display some information about the app
 */
class AboutActivity : AppCompatActivity() {

    var aboutContent:WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        aboutContent = findViewById(R.id.activity_about_content)

        // Wraps the about string in a justified paragraph; the string is inserted as-is, so any
        // markup it holds is rendered by the WebView.
        var html = "<html><body><p align=\"justify\">";
        html += getString(R.string.about_text)
        html += "</p></body></html>"

        aboutContent?.loadData(html, "text/html", "utf-8")

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Up finishes this activity, returning to whichever screen started it, instead of navigating
     * to a parent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    companion object {

        /**
         * Builds the explicit intent callers use to open this screen.
         */
        fun makeIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)
        }
    }
}
