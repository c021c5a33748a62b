/*
 * Lists location types as rows with an image and a label, and reports a tapped row's type to a
 * listener. getImageId and getStringId map indoor, outdoor, car and train to a drawable and a
 * string; any other value falls back to the indoor ones. The constructor's list is used directly
 * as the backing data.
 */
package qosi.fr.usingqosiframework.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qosi.fr.usingqosiframework.R;

import qosiframework.TestModule.Model.LocationType;

public class ReportLocationTypeAdapter extends RecyclerView.Adapter<ReportLocationTypeAdapter.LocationTypeHolder> {

  List<LocationType> locationTypeList;

  public interface ReportLocationTypeClickListener {
    void onItemSelected(LocationType data);
  }

  static class LocationTypeHolder extends RecyclerView.ViewHolder {

    protected ImageView image;
    protected TextView text;

    public LocationTypeHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.image_id);
      text = itemView.findViewById(R.id.text_id);
    }

    /**
     * The click handler is replaced on each bind, so a recycled row reports the type it currently
     * shows.
     */
    public void bind(final LocationType locationType, final ReportLocationTypeClickListener listener) {

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemSelected(locationType);
        }
      });
    }
  }

  private ReportLocationTypeClickListener listener;
  private int itemLayout = R.layout.locationtype_row;

  public ReportLocationTypeAdapter(List<LocationType> locationTypeList, ReportLocationTypeClickListener listener) {
    this.listener = listener;
    this.locationTypeList = locationTypeList;
  }


  @Override
  public ReportLocationTypeAdapter.LocationTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View inflatedView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

    return new LocationTypeHolder(inflatedView);
  }

  @Override
  public void onBindViewHolder(LocationTypeHolder holder, int position) {

    // The image and text come from the two mappings for this position; bind then attaches the
    // click.
    holder.image.setImageResource(getImageId(locationTypeList.get(position)));
    holder.text.setText(getStringId(locationTypeList.get(position)));
    holder.bind(locationTypeList.get(position), listener);
  }

  @Override
  public int getItemCount() {
    return locationTypeList.size();
  }


  /**
   * Enum values not listed fall through to the indoor image.
   */
  public int getImageId(LocationType locationType) {
    switch (locationType) {
      case indoor:
        return R.drawable.usage_indoor;
      case outdoor:
        return R.drawable.usage_outdoor;
      case car:
        return R.drawable.usage_car;
      case train:
        return R.drawable.usage_train;
    }
    return R.drawable.usage_indoor;
  }

  /**
   * Values not listed fall through to the indoor label.
   */
  public int getStringId(LocationType locationType) {
    switch (locationType) {
      case indoor:
        return R.string.test_bottom_sheet_indoor;
      case outdoor:
        return R.string.test_bottom_sheet_outdoor;
      case car:
        return R.string.test_bottom_sheet_car;
      case train:
        return R.string.test_bottom_sheet_train;
    }
    return R.string.test_bottom_sheet_indoor;
  }

}
