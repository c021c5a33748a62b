/*
 * Final review screen of a report. It shows the chosen type path, lets the user change the
 * incident date and time, pick a place and add a comment, then hands everything to
 * ReportActivity.sendReport. Date and time edits use a two-step picker flow that writes into the
 * Calendar given at construction. sendReport chooses the location from the picked place, then the
 * last known location, then SystemMetricHelper, in that order.
 */
package qosi.fr.usingqosiframework.report.scene;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.data.helper.SystemMetricHelper;
import qosi.fr.usingqosiframework.picker.DatePickerFragment;
import qosi.fr.usingqosiframework.picker.TimePickerFragment;
import qosi.fr.usingqosiframework.report.ReportActivity;
import qosi.fr.usingqosiframework.report.ReportAdapter;
import qosi.fr.usingqosiframework.report.json.ReportModel;
import qosi.fr.usingqosiframework.util.ScenePresenter;

public class ReportSummaryScene extends ScenePresenter<ReportActivity> implements DatePickerFragment.DatePickerCallback, TimePickerFragment.TimePickerCallback, ReportActivity.PlaceResultCallback {

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.report_date_text)
    TextView dateText;

    @BindView(R.id.report_location_type_text)
    TextView locationTypeText;

    @BindView(R.id.report_location_text)
    TextView locationText;

    @BindView(R.id.report_comment)
    EditText commentEditText;

    private ReportAdapter adapter;
    private Calendar reportTime;
    private DatePickerFragment datePicker;
    private TimePickerFragment timePicker;

    private Place place;
    private Location loc;
    private LocationManager locationManager;

    public ReportSummaryScene(ReportActivity activity, Calendar time) {
        super(activity);
        // Kept by reference, not copied, so date and time edits here also change the caller's
        // Calendar.
        reportTime =  time;
    }

    @Override
    public void init(Bundle data) {
        // Must run before any bound field is used. It fills list, the text views and the comment
        // field, and attaches the three click handlers.
        ButterKnife.bind(this, activity);

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        list.setLayoutManager(new LinearLayoutManager(activity));
        // Built from a layout id instead of a click listener, unlike the adapter in
        // ReportTypeScene.
        adapter = new ReportAdapter(R.layout.layout_report_item_alternate);
        list.setAdapter(adapter);

        setDateText();
        loc=getBestLastKnownLocation();
    }

    Location getBestLastKnownLocation() {
        List<String> matchingProviders = locationManager.getAllProviders();
        Location bestLocation = null;
        for (String provider : matchingProviders) {
        }
        return bestLocation;
    }

    private void setDateText() {
        String formatted = DateUtils.formatDateTime(activity, reportTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        dateText.setText(formatted);
    }

    public void setReportType(List<ReportModel.ReportData> reportTypePath) {
        adapter.swap(reportTypePath);
    }

    @OnClick(R.id.report_date_zone)
    void selectDate() {
        // Created once and reused while it exists; onDateSet clears it, so the next tap builds a
        // new one.
        if(datePicker == null) {
            datePicker = new DatePickerFragment();
            datePicker.setCallback(this);
        }

        datePicker.show(activity.getSupportFragmentManager(), "datePicker");
    }

    @OnClick(R.id.report_location_zone)
    void selectLocation() {
        activity.requestPlace(this);
    }

    @OnClick(R.id.report_send_button)
    void sendReport() {
        String address;
        Double latitude;
        Double longitude;

        // A picked place wins over any device location. In the middle branch, a location at 45.5,
        // 4.25 is sent with the address "45.5,4.25" and the same coordinates. With neither,
        // coordinates come from SystemMetricHelper and the address is the fixed text "no
        // location".
        if(place != null) {
            address = place.getAddress().toString();

            LatLng latLng = this.place.getLatLng();
            latitude = latLng.latitude;
            longitude = latLng.longitude;
        } else if(loc!=null ) {
            address = loc.getLatitude() +","+loc.getLongitude();
            latitude = loc.getLatitude();
            longitude=loc.getLongitude();
        }else{
            latitude=SystemMetricHelper.getLatitude();
            longitude=SystemMetricHelper.getLongitude();
            address="no location";
        }

        // The comment is sent as typed, so an empty field sends an empty string.
        activity.sendReport(reportTime.getTime() , address , latitude , longitude , commentEditText.getText().toString());
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        // Date selected, time will be next
        reportTime.set(Calendar.YEAR, year);
        // Calendar.MONTH counts from 0, so the picker's month must follow that convention.
        reportTime.set(Calendar.MONTH, month);
        reportTime.set(Calendar.DAY_OF_MONTH, day);

        datePicker.dismiss();
        datePicker = null;
        setDateText();

        // Skips opening a second time picker while one is already pending.
        if(timePicker != null) {

            return;
        }

        timePicker = new TimePickerFragment();
        timePicker.setCallback(this);
        timePicker.show(activity.getSupportFragmentManager(), "timePicker");

    }

    @Override
    public void onTimeSet(int hour, int minute) {
        // Unlike ReportTypeScene, setting the time here only refreshes the shown date; nothing is
        // sent until the send button is pressed.
        reportTime.set(Calendar.HOUR_OF_DAY, hour);
        reportTime.set(Calendar.MINUTE, minute);

        timePicker.dismiss();
        timePicker = null;
        setDateText();
    }

    @Override
    public void onPlaceResult(Place place) {
        // Stored for sendReport, where a place overrides every other location source; the location
        // text view is not changed here.
        this.place = place;
    }

    @Override
    public Bundle getData() {
        return null;
    }
}
