/*
 * Shows a TimePickerDialog that opens on the current hour and minute and passes the time set to
 * the callback given by setCallback, which must come first since onTimeSet calls it without a null
 * check. The hour runs 0 to 23 whatever the clock shown, which follows the device's 24-hour
 * setting.
 */
package qosi.fr.usingqosiframework.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Asks for a time of day, now at first, and hands it to the callback.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

  public interface TimePickerCallback {
    void onTimeSet(int hour, int minute);
  }

  private TimePickerCallback callback;

  public void setCallback(TimePickerCallback callback) {
    this.callback = callback;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar now = Calendar.getInstance();
    return new TimePickerDialog(getActivity(), this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
  }

  @Override
  public void onTimeSet(TimePicker view, int hour, int minute) {
    callback.onTimeSet(hour, minute);
  }
}
