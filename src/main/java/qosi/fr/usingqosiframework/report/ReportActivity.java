/*
 * Walks the user through an incident report as a chain of scenes in one container: report type,
 * then location type, then summary. SceneHandler inflates the scenes and calls onSceneEnter, which
 * builds a fresh presenter and hands it the Bundle that changeScene took from the previous
 * presenter. Scenes call back onGetType to move forward, requestPlace to pick a place, and
 * sendReport to submit. The selection path, report time and location type gathered along the way
 * stay in fields for the summary scene and for sendReport.
 */
package qosi.fr.usingqosiframework.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.report.json.ReportModel;
import qosi.fr.usingqosiframework.report.scene.ReportLocationTypeScene;
import qosi.fr.usingqosiframework.report.scene.ReportSummaryScene;
import qosi.fr.usingqosiframework.report.scene.ReportTypeScene;
import qosi.fr.usingqosiframework.util.SceneHandler;
import qosi.fr.usingqosiframework.util.ScenePresenter;

import qosiframework.TestModule.Model.LocationType;

public class ReportActivity extends AppCompatActivity implements SceneHandler.SceneCallback {

  /**
   * Receives the picked place, or null when the picker could not be started.
   */
  public interface PlaceResultCallback {
    void onPlaceResult(Place place);
  }

  /**
   * Matches the picker's result in onActivityResult.
   */
  private static final int PLACE_PICKER_REQUEST = 1;

  /**
   * Bundle taken from the outgoing presenter in changeScene and passed to the next presenter's
   * init; null for the first scene.
   */
  private Bundle data;
  /**
   * Choices made in the type scene; the summary skips its first entry and sendReport sends its
   * last.
   */
  private LinkedList<ReportModel.ReportData> selectionPath;
  private Calendar reportTime;
  private SceneHandler sceneHandler;
  private ScenePresenter<ReportActivity> presenter;
  private PlaceResultCallback placeResultCallback;

  private ReportService reportService;
  private LocationType locationType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scene_generic);

    final Toolbar toolbar = findViewById(R.id.inc_toolbar_with_center_logo_toolbar);

    setSupportActionBar(toolbar);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }

    reportService = new ReportService();

    ViewGroup sceneHolder = findViewById(R.id.scene_placeholder);
    // The report type layout is the base scene; it is entered right after this activity is
    // registered as callback, so it is the first scene shown.
    sceneHandler = new SceneHandler(this, sceneHolder, R.layout.scene_report_type);
    sceneHandler.registerCallback(this);
    sceneHandler.getBase().enter();
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSceneEnter(@LayoutRes int sceneRes) {
    // A new presenter is built on each entry, so state survives a scene change only through the
    // data Bundle.
    presenter = getPresenter(sceneRes);
    presenter.init(data);
    if (sceneRes == R.layout.scene_report_summary) {
      // The summary gets the path without its first entry: a path [A, B, C] passes [B, C]. A path
      // of zero or one entry leaves the summary's type unset.
      if (selectionPath != null && selectionPath.size() > 1) {
        List<ReportModel.ReportData> summaryPath = new ArrayList<>();
        summaryPath.addAll(selectionPath.subList(1, selectionPath.size()));
        ((ReportSummaryScene) presenter).setReportType(summaryPath);
      }
    }
  }

  private ScenePresenter<ReportActivity> getPresenter(@LayoutRes int sceneRes) {
    switch (sceneRes) {
      case R.layout.scene_report_type:
        return new ReportTypeScene(this);
      case R.layout.scene_report_location_type:
        return new ReportLocationTypeScene(this);
      case R.layout.scene_report_summary:
        return new ReportSummaryScene(this, reportTime);
    }
    // Any layout not listed above throws.
    throw new IllegalArgumentException("Unsupported scene");
  }

  /**
   * Reached twice in the flow. First, with reportPathEnded false, it stores the path and time and
   * opens the location scene. Then, with true, it stores only the location type and opens the
   * summary, so the path and time from the first call remain.
   */
  public void onGetType(LinkedList<ReportModel.ReportData> selectionPath,
                        Calendar reportTime, boolean reportPathEnded, LocationType locationType) {
    if (reportPathEnded) {
      this.locationType = locationType;
      changeScene(R.layout.scene_report_summary);
    } else {
      this.selectionPath = selectionPath;
      this.reportTime = reportTime;
      changeScene(R.layout.scene_report_location_type);
    }
  }

  private void changeScene(@LayoutRes int res) {
    // Data must be read before the transition, because entering the next scene replaces presenter.
    data = presenter.getData();
    TransitionManager.go(sceneHandler.get(res));
  }

  @Override
  public void onBackPressed() {
    // The scene gets the first chance to handle back. Otherwise a non-base scene jumps straight to
    // the type scene rather than the previous one, and only the base scene closes the activity.
    if (presenter.onBackPressed()) {
      // handled by the current scene
    } else if (!sceneHandler.isBaseScene()) {
      TransitionManager.go(sceneHandler.getBase());
    } else {
      super.onBackPressed();
      overridePendingTransition(R.anim.fade_enter, R.anim.slide_exit);
    }
  }


  public void requestPlace(PlaceResultCallback callback) {
    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
    // Stored before the picker starts so onActivityResult can deliver to it; when Play services
    // cannot start the picker, the callback gets null at once.
    this.placeResultCallback = callback;
    try {
      startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
    } catch (GooglePlayServicesRepairableException e) {
      e.printStackTrace();
      callback.onPlaceResult(null);
    } catch (GooglePlayServicesNotAvailableException e) {
      e.printStackTrace();
      callback.onPlaceResult(null);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker or any other result code never reaches the callback.
    if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
      Place place = PlacePicker.getPlace(data, this);
      if (placeResultCallback != null) {
        placeResultCallback.onPlaceResult(place);
      }
    }
  }

  /**
   * Sends the last path entry with the stored location type. Both branches set RESULT_OK and
   * finish. A report dated more than 1800000 ms (30 minutes) ago finishes directly; a newer one
   * goes through showEndPopup, which also finishes.
   */
  public void sendReport(Date reportDate, String address, Double lat, Double lon, String comment) {
    reportService.sendReport(getApplicationContext(), selectionPath.peekLast(), reportDate, locationType, address, lat, lon, comment);
    showLoadingAnim();
    Toast toast = Toast.makeText(this, "Rapport d'incident envoyé.", Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    if (new Date().getTime() - reportDate.getTime() > 1800000) {
      hideLoadingAnim();
      setResult(RESULT_OK, new Intent());
      finish();
    } else {
      setResult(RESULT_OK, new Intent());
      showEndPopup();
      finish();
    }

  }

  private void showEndPopup() {

    hideLoadingAnim();
    finish();
  }

  private void hideLoadingAnim() {
  }

  private void showLoadingAnim() {
  }

}
