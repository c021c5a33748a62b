/*
 * Shows an end-of-call form where the user rates call quality. The choice becomes a MOS score from
 * 1 to 5, which EndCallFormViewModel logs, and then the screen closes.
 */
package qosi.fr.usingqosiframework.form

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RatingBar

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import qosi.fr.usingqosiframework.R

class EndCallFormActivity : AppCompatActivity() {

    private lateinit var endCallFormViewModel: EndCallFormViewModel
    private lateinit var ratingBar: RatingBar
    private lateinit var noSoundButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_end_call_form)

        // The ViewModel is scoped to this activity.
        endCallFormViewModel = ViewModelProviders.of(this).get(EndCallFormViewModel::class.java)

        noSoundButton = findViewById(R.id.activity_end_of_call_form_no_sound_button)
        // "No sound" is the lowest score, 1, which is why the star ratings below start at 2.
        noSoundButton.setOnClickListener {
            endCallFormViewModel.logCallMos(1)
            finish()
        }

        ratingBar = findViewById(R.id.activity_end_of_call_form_ratingbar)
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
              if (rating == 1f) {
                  endCallFormViewModel.logCallMos(2)
              } else if (rating == 2f) {
                  endCallFormViewModel.logCallMos(3)
              } else if (rating == 3f) {
                  endCallFormViewModel.logCallMos(4)
              } else if (rating == 4f) {
                  endCallFormViewModel.logCallMos(5)
              }
            // Finishing on any rating change means a single tap both records the rating and closes
            // the form.
            finish()
        }
    }

    companion object {
        /**
         * Builds a plain intent for this activity with no extras.
         */
        fun makeEndCallFormActivityIntent(context: Context) : Intent {
            return Intent(context, EndCallFormActivity::class.java)
        }
    }
}
