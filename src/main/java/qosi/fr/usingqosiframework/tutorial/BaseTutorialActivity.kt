/*
 * Subclasses give two parallel arrays of resource ids, images and texts, read once in onCreate.
 * The adapter inflates a page for a position when the pager asks for it and removes it when the
 * pager drops it, and the indicator follows the pager. The close button stores the preference and
 * then returns home.
 */
package qosi.fr.usingqosiframework.tutorial

import android.content.Intent
import android.os.Bundle
import androidx.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import me.relex.circleindicator.CircleIndicator
import qosi.fr.usingqosiframework.R
import qosi.fr.usingqosiframework.home.BottomHomeActivity

/**
 * Pages of one image and one text each, with a dot per page and a button that closes the
 * tutorial.
 */
abstract class BaseTutorialActivity : AppCompatActivity() {

    protected lateinit var circleIndicator: CircleIndicator
    protected lateinit var closeTutorial: Button
    /**
     * Read by getCount each time the pager asks, so it is set before the adapter is attached.
     */
    protected var contentSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        val images = setupIncDrawableArrayData()
        val texts = setupIncStringArrayData()
        // The page count comes from the image array, so the text array must be at least as long:
        // texts[position] is read for each page.
        contentSize = images.size

        val pager = findViewById<ViewPager>(R.id.tutorial_pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = contentSize

            // instantiateItem returns the page view itself as the key, so identity is enough to
            // match them.
            override fun isViewFromObject(view: View, page: Any) = view === page

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Inflated unattached, then added by hand so that the same view can be returned as
                // the key.
                val page = layoutInflater.inflate(R.layout.item_tutorial, container, false)
                page.findViewById<ImageView>(R.id.image_id).setImageResource(images[position])
                // An Int passed to setText is read as a string resource id.
                page.findViewById<TextView>(R.id.text_id).setText(texts[position])
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                container.removeView(page as View)
            }
        }
        circleIndicator = findViewById(R.id.circleIndicator)
        // Called after the adapter is set, since the dots follow the pager's adapter.
        circleIndicator.setViewPager(pager)
        closeTutorial = findViewById(R.id.closeTutorial)
        closeTutorial.setOnClickListener { onCloseTutorialClick() }
    }

    /**
     * Skips the tutorial from now on: Navigator.startSplashToHome reads "sprefs_tutorial".
     */
    open fun onCloseTutorialClick() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sprefs_tutorial", true).apply()
        goToHomeActivity()
    }

    /**
     * Back to the home screen already open (when started from Settings), or a new one.
     */
    fun goToHomeActivity() {
        // If a BottomHomeActivity is already in the task, the activities above it are finished and
        // it gets this intent instead of being created again.
        startActivity(Intent(this, BottomHomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    /**
     * Drawable ids, one per page, in page order.
     */
    abstract fun setupIncDrawableArrayData(): IntArray

    /**
     * String ids in the same order as the drawables.
     */
    abstract fun setupIncStringArrayData(): IntArray
}
