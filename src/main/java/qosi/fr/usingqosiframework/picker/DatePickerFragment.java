/*
 * Shows a DatePickerDialog that opens on today's date and passes the date the user sets to the
 * callback given by setCallback. The fragment is its own listener, and onDateSet calls the
 * callback without a null check, so setCallback must come before a date is set.
 */
package qosi.fr.usingqosiframework.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Asks for a date, today at first, and hands it to the callback. Month counts from 0.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

  public interface DatePickerCallback {
    void onDateSet(int year, int month, int day);
  }

  private DatePickerCallback callback;

  public void setCallback(DatePickerCallback callback) {
    this.callback = callback;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar now = Calendar.getInstance();
    return new DatePickerDialog(getActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    callback.onDateSet(year, month, day);
  }
}
