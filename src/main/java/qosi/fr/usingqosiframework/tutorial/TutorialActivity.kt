/*
 * Runs the image-and-text tutorial on top of BaseTutorialActivity, supplying its drawable and
 * string resources and adjusting the close button per page. The page listener switches that button
 * between Skip and Close and shows the don't-display checkbox only on the last page.
 * onCloseTutorialClick then reads the checkbox to choose between the base close behaviour and
 * going straight home.
 */
package qosi.fr.usingqosiframework.tutorial

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.viewpager.widget.ViewPager
import qosi.fr.usingqosiframework.R

/*
    This activity is used to display to user some basic tips about how the app behave :).
 */
class TutorialActivity : BaseTutorialActivity() {

    private lateinit var dontDisplay: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dontDisplay = findViewById(R.id.id_dont_display_checkbox)

        // contentSize comes from the base class; with five pages, only position 4 counts as the
        // last one.
        circleIndicator.setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                if (position == (contentSize -1)) {
                    closeTutorial.text = getString(R.string.general_close)
                    dontDisplay.visibility = View.VISIBLE
                } else {
                    closeTutorial.text = getString(R.string.general_skip)
                    dontDisplay.visibility = View.INVISIBLE
                }
            }
        })
    }

    /**
     * The base implementation runs only when the box is ticked; otherwise the tutorial just goes
     * home.
     */
    override fun onCloseTutorialClick() {
        if (dontDisplay.isChecked) {
            super.onCloseTutorialClick()
        } else {
            goToHomeActivity()
        }
    }

    override fun setupIncDrawableArrayData(): IntArray {
        return intArrayOf(
                R.drawable.didacticiel00,
                R.drawable.didacticiel0,
                R.drawable.didacticiel1,
                R.drawable.didacticiel2,
                R.drawable.didacticiel3
        )
    }

    /**
     * Five entries, one per drawable above in the same position.
     */
    override fun setupIncStringArrayData(): IntArray {
        return intArrayOf(
                R.string.didacticiel0,
                R.string.didacticiel0,
                R.string.didacticiel1,
                R.string.didacticiel2,
                R.string.didacticiel3
        )
    }
}
