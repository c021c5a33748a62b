/*
 * Shows a fixed list of location types and forwards the tapped one to ReportActivity; the scene
 * keeps no selection of its own.
 */
package qosi.fr.usingqosiframework.report.scene;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.report.ReportActivity;
import qosi.fr.usingqosiframework.report.ReportLocationTypeAdapter;
import qosi.fr.usingqosiframework.util.ScenePresenter;

import qosiframework.TestModule.Model.LocationType;

public class ReportLocationTypeScene extends ScenePresenter<ReportActivity> implements ReportLocationTypeAdapter.ReportLocationTypeClickListener {

    private RecyclerView list;
    private ReportLocationTypeAdapter adapter;

    private List<LocationType> locationTypes;

    public ReportLocationTypeScene(ReportActivity activity) {
        super(activity);
    }

    @Override
    public void init(Bundle data) {
        list = activity.findViewById(R.id.report_list);

        locationTypes = Arrays.asList(
                LocationType.outdoor,
                LocationType.indoor,
                LocationType.car,
                LocationType.train);

        list.setLayoutManager(new LinearLayoutManager(activity));
        // This scene is passed as the click listener, which is how taps reach onItemSelected.
        adapter = new ReportLocationTypeAdapter(locationTypes, this);
        list.setAdapter(adapter);
        DefaultItemAnimator dea = new DefaultItemAnimator();
        dea.setAddDuration(200);
        dea.setRemoveDuration(200);
        list.setItemAnimator(dea);

    }

    @Override
    public void onItemSelected(LocationType locationType) {
        // Only the location type is passed here: path and time are null and the flag is true.
        // ReportTypeScene instead passes its path and time with false.
        activity.onGetType(null, null, true, locationType);
    }

    @Override
    public Bundle getData() {
        return null;
    }
}
