/*
 * Connects ReportSummaryScene to its layout. The constructor looks up five views into the scene's
 * fields and routes taps on the date zone, location zone and send button to selectDate,
 * selectLocation and sendReport. unbind undoes all of this and works only once per binding.
 */
package qosi.fr.usingqosiframework.report.scene;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import qosi.fr.usingqosiframework.R;

public class ReportSummaryScene_ViewBinding implements Unbinder {
  private ReportSummaryScene target;

  private View dateZoneView;

  private View locationZoneView;

  private View sendButtonView;

  public ReportSummaryScene_ViewBinding(final ReportSummaryScene target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from the layout or the view has another type;
    // the message names the field.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.report_date_text, "field 'dateText'", TextView.class);
    target.locationTypeText = Utils.findRequiredViewAsType(source, R.id.report_location_type_text, "field 'locationTypeText'", TextView.class);
    target.locationText = Utils.findRequiredViewAsType(source, R.id.report_location_text, "field 'locationText'", TextView.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.report_comment, "field 'commentEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.report_date_zone, "method 'selectDate'");
    dateZoneView = view;
    // The debouncing listener ignores taps that follow the first one too quickly, so a double tap
    // does not open two pickers or send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_location_zone, "method 'selectLocation'");
    locationZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_send_button, "method 'sendReport'");
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendReport();
      }
    });
  }

  @Override
  public void unbind() {
    ReportSummaryScene target = this.target;
    // target is cleared first, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.dateText = null;
    target.locationTypeText = null;
    target.locationText = null;
    target.commentEditText = null;

    // Listeners are removed so the views no longer hold the scene through them.
    dateZoneView.setOnClickListener(null);
    dateZoneView = null;
    locationZoneView.setOnClickListener(null);
    locationZoneView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
