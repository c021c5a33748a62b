/*
 * Guides the user down the incident-type tree read from a JSON asset, then asks for the incident
 * date and time. The model is parsed off the main thread and delivered on it. selectionPath then
 * records the route from a synthetic root to the current level, and the adapter shows the children
 * of the level just chosen. Picking a leaf opens the date picker, onDateSet opens the time picker,
 * and onTimeSet passes the path and Calendar to ReportActivity.onGetType. Back presses pop the
 * path one level at a time.
 */
package qosi.fr.usingqosiframework.report.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.LinkedList;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.picker.DatePickerFragment;
import qosi.fr.usingqosiframework.picker.TimePickerFragment;
import qosi.fr.usingqosiframework.report.ReportActivity;
import qosi.fr.usingqosiframework.report.ReportAdapter;
import qosi.fr.usingqosiframework.report.json.ReportModel;
import qosi.fr.usingqosiframework.util.ScenePresenter;

public class ReportTypeScene extends ScenePresenter<ReportActivity> implements ReportAdapter.ReportItemClickListener, DatePickerFragment.DatePickerCallback, TimePickerFragment.TimePickerCallback {

    /**
     * Assets holding the type tree; getModelBaseFile picks one by device language.
     */
    private static final String JSON_MODEL = "incident_model_en.json";
    private static final String JSON_MODEL_FR = "incident_model_fr.json";

    private TextView titleTextView;
    private RecyclerView list;
    private ReportAdapter adapter;

    private DatePickerFragment datePicker;
    private TimePickerFragment timePicker;
    private Calendar reportTime;

    private String dateFormatted;

    /**
     * Empty until parsing completes, and onBackPressed returns false while it has at most one
     * entry.
     */
    private LinkedList<ReportModel.ReportData> selectionPath = new LinkedList<>();

    public ReportTypeScene(ReportActivity activity) {
        super(activity);
    }

    @Override
    public void init(Bundle data) {

        reportTime = Calendar.getInstance();

        titleTextView = activity.findViewById(R.id.title_textview);

        list = activity.findViewById(R.id.report_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ReportAdapter(this);
        list.setAdapter(adapter);
        DefaultItemAnimator dea = new DefaultItemAnimator();
        dea.setAddDuration(200);
        dea.setRemoveDuration(200);
        list.setItemAnimator(dea);

        loadModelAsync(new JsonParsedListener() {
            @Override
            public void onModelParsed(ReportModel reportModel) {
                // A null model means the asset could not be read; the list stays empty and the
                // path gets no root.
                if(reportModel == null) {
                    return;
                }

                // Add a dummy root model
                ReportModel.ReportData root = new ReportModel.ReportData();
                // The root's subtype points at the top level, so onBackPressed can swap back to
                // it. The root stays at the head of the path handed to onGetType and has no label
                // and id 0.
                root.subtype = reportModel.datas;
                selectionPath.add(root);

                adapter.swap(reportModel.datas);
            }
        });
    }

    private interface JsonParsedListener {
        void onModelParsed(ReportModel reportModel);
    }

    private void loadModelAsync(final JsonParsedListener listener) {

        // Only this soft reference reaches the worker thread. If the listener is collected before
        // parsing ends, nothing is posted and the list stays empty.
        final SoftReference<JsonParsedListener> listenerRef = new SoftReference<>(listener);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportModel reportModel = null;


                try {
                    String asset = getModelBaseFile();
                    Gson gson = new Gson();
                    InputStream inputStream = activity.getAssets().open(asset);
                    reportModel = gson.fromJson(new InputStreamReader(inputStream), ReportModel.class);
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and after IOException alike, so a failed read delivers
                    // null to the listener.
                    final ReportModel finalReportModel = reportModel;
                    final JsonParsedListener listener = listenerRef.get();
                    if(listener != null) {
                        // Delivery is posted to the main looper because the listener changes the
                        // adapter and views.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onModelParsed(finalReportModel);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private String getModelBaseFile() {
        // Any language other than French, compared case-insensitively, gets the English file.
        return "FR".equalsIgnoreCase(activity.getResources().getConfiguration().locale.getLanguage()) ? JSON_MODEL_FR : JSON_MODEL;
    }

    @Override
    public boolean onBackPressed() {
        // A size above 1 means a level below the root is shown. Back pops that level and shows its
        // parent's children. The title becomes the parent's question, or the top-level question
        // at the root.
        if(selectionPath.size() > 1) {
            titleTextView.setText(selectionPath.size() > 2 ? selectionPath.get(selectionPath.size() - 2).sub_label : activity.getResources().getString(R.string.Which_type_of_cellular_problem_have_you_encountered));
            // With path [root, A, B] the title becomes A's sub_label, B is removed and A's
            // children are shown. With [root, A] the title becomes the top-level question and
            // root's children come back.
            selectionPath.pollLast();

            ReportModel.ReportData selectedType = selectionPath.peekLast();
            if (selectedType.subtype == null) {
                // A tail without children has no list to show, so the press is reported as not
                // handled.
                return false;
            }

            adapter.swap(selectedType.subtype);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemSelected(ReportModel.ReportData item) {
        // An empty subtype list counts as a leaf, the same as null.
        boolean hasSubType = !(item.subtype == null || item.subtype.isEmpty());

        // The leaf is added too, so the path passed to onGetType ends with it. A leaf left at the
        // tail by a dismissed date picker is replaced.
        ReportModel.ReportData last = selectionPath.peekLast();
        if (last != null && (last.subtype == null || last.subtype.isEmpty())) {
            // With path [root, A, leaf1], a tap on leaf2 gives [root, A, leaf2], not a path
            // holding two leaves.
            selectionPath.pollLast();
        }
        selectionPath.add(item);

        if(hasSubType) {
            adapter.swap(item.subtype);
            titleTextView.setText(item.sub_label);
        } else {
            // Leaf reached, time to get the date
            if(datePicker == null) {
                // Kept while it exists, so repeated leaf taps reuse it; onDateSet clears it.
                datePicker = new DatePickerFragment();
                datePicker.setCallback(this);
            }

            datePicker.show(activity.getSupportFragmentManager(), "datePicker");
        }

    }

    @Override
    public void onDateSet(int year, int month, int day) {
        reportTime.set(Calendar.YEAR, year);
        // Calendar.MONTH counts from 0, so the picker's month must follow that convention.
        reportTime.set(Calendar.MONTH, month);
        reportTime.set(Calendar.DAY_OF_MONTH, day);

        datePicker.dismiss();
        datePicker = null;
        setDateText();

        // A pending time picker is left as it is instead of opening a second one.
        if(timePicker != null) {
            return;
        }

        timePicker = new TimePickerFragment();
        timePicker.setCallback(this);
        timePicker.show(activity.getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        reportTime.set(Calendar.HOUR_OF_DAY, hour);
        reportTime.set(Calendar.MINUTE, minute);

        timePicker.dismiss();
        timePicker = null;
        setDateText();

        // Passes the live list, root first and leaf last, so any later change to selectionPath is
        // visible to whatever the activity keeps.
        activity.onGetType(selectionPath, reportTime, false, null);
    }

    private void setDateText() {
        // Only stores the formatted text in dateFormatted; no view is changed here.
        dateFormatted = DateUtils.formatDateTime(activity, reportTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    @Override
    public Bundle getData() {
        return null;
    }
}
