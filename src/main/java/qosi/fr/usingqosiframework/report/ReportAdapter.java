/*
 * Shows report choices in a RecyclerView, each as a line of text with an optional Font Awesome
 * icon. Each ReportData stores its icon as a glyph character, and the adapter builds a map from
 * glyph to icon key so the holder can write the "{key}" markup that IconTextView renders. One
 * constructor makes a clickable list with the default row layout. The other makes a non-clickable
 * list with a given layout, in which the last row hides its separator. swap replaces the contents.
 */
package qosi.fr.usingqosiframework.report;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qosi.fr.usingqosiframework.R;
import qosi.fr.usingqosiframework.report.json.ReportModel;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.VH> {

  public interface ReportItemClickListener {
    void onItemSelected(ReportModel.ReportData data);
  }


  /**
   * Keeps its adapter only to reach the glyph-to-key map.
   */
  static class VH extends RecyclerView.ViewHolder {

    private final ReportAdapter adapter;
    IconTextView text;
    View separator;
    public VH(ReportAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
      text = itemView.findViewById(R.id.report_item_text);
      separator = itemView.findViewById(R.id.separator);
    }
    public void bind(final ReportModel.ReportData data, final ReportItemClickListener listener, boolean last) {
      separator.setVisibility(last ? View.GONE : View.VISIBLE);
      // Only the first character of icon is looked up. A glyph mapped to key k gives "{k}
      // label"; an unknown glyph or an empty icon shows the label alone.
      if (!TextUtils.isEmpty(data.icon)) {
        String icon = adapter.getReverseIconMap().get(data.icon.charAt(0));
        if (!TextUtils.isEmpty(icon)) {
          text.setText("{" + icon + "}    " + data.label);
        } else {
          text.setText(data.label);
        }
      } else {
        text.setText(data.label);
      }
      // Without a listener the row gets no click handler.
      if (listener == null) {
        return;
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemSelected(data);
        }
      });
    }
  }

  /**
   * Filled once per adapter by initIcons from every FontAwesomeIcons value.
   */
  private HashMap<Character, String> reverseIconMap = new HashMap<>();
  private int itemLayout = R.layout.layout_report_item;
  private boolean isAlternate = false;
  private List<ReportModel.ReportData> datas = new ArrayList<>();
  private ReportItemClickListener listener;

  /**
   * The listener stays null here, so rows in this variant are not clickable.
   */
  public ReportAdapter(int resId) {
    itemLayout = resId;
    isAlternate = true;
    initIcons();
  }

  public ReportAdapter(ReportItemClickListener listener) {
    this.listener = listener;
    initIcons();
  }

  private void initIcons() {
    FontAwesomeIcons[] icons = FontAwesomeIcons.values();
    for (FontAwesomeIcons i : icons)
      reverseIconMap.put(i.character(), i.key());
  }

  @Override
  public ReportAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
    View inflatedView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

    return new VH(this, inflatedView);
  }

  @Override
  public void onBindViewHolder(ReportAdapter.VH holder, int position) {
    // The last flag is true only in the alternate variant and only for the final position.
    holder.bind(datas.get(position), listener, isAlternate && position == datas.size() - 1);
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  public HashMap<Character, String> getReverseIconMap() {
    return reverseIconMap;
  }

  /**
   * Removal of the old size is announced before the new items are inserted. The new entries are
   * added to the adapter's own list, so later changes to the caller's list are not seen.
   */
  public void swap(List<ReportModel.ReportData> newDatas) {
    int oldSize = datas.size();
    datas.clear();
    notifyItemRangeRemoved(0, oldSize);
    datas.addAll(newDatas);
    notifyItemRangeInserted(0, datas.size());
  }
}
