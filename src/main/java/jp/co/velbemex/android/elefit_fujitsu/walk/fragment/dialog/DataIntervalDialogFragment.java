package jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefitsdk.defs.Interval;

/**
 * List dialog for choosing the data interval. The checked row is highlighted, and tapping any row
 * reports it and dismisses.
 */
@SuppressLint("DefaultLocale")
public class DataIntervalDialogFragment extends DialogFragment {
  private static final String TAG = DataIntervalDialogFragment.class.getSimpleName();
  private DataIntervalDialogListener listener;
  /**
   * Rows appear in this order, so index 0 is MINUTE_15 and index 2 is MINUTE_1.
   */
  private Interval[] values = {Interval.MINUTE_15, Interval.MINUTE_5, Interval.MINUTE_1};
  private ArrayList<Interval> items;
  private ListView listView;
  private ExArrayAdapter adapter;
  private Interval currentInterval;

  public interface DataIntervalDialogListener {
    void onDataIntervalPositiveClicked(DialogFragment dialog, Interval interval);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (DataIntervalDialogListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement DataIntervalDialogListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_data_interval, null);
    items = new ArrayList<>();
    for (Interval key : values) {
      items.add(key);
    }
    adapter = new ExArrayAdapter(getActivity(), R.layout.row_data_interval, items);
    // The argument holds an Interval id under the key of Interval's simple name. A missing key
    // reads as 0.
    Bundle data = getArguments();
    if (data != null) {
      int interval = data.getInt(Interval.class.getSimpleName());
      // If no item's id matches, checkedIndex keeps its default of 0, so MINUTE_15 is highlighted.
      for (int i = 0; i < items.size(); i++) {
        if (interval == items.get(i).getId()) {
          adapter.setChecked(i);
        }
      }
    } else {
      adapter.setChecked(0);
    }
    adapter.notifyDataSetChanged();
    listView = (ListView) rootView.findViewById(R.id.listview);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(listViewOnItemClickListener);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.data_interval);
    builder.setView(rootView);

    AlertDialog dialog = builder.create();
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Updating checkedIndex first makes getCheckedInterval return the tapped row; for example,
      // position 2 gives MINUTE_1.
      adapter.setChecked(position);
      currentInterval = adapter.getCheckedInterval();
      listener.onDataIntervalPositiveClicked(DataIntervalDialogFragment.this, currentInterval);
      dismiss();
    }
  };

  @SuppressLint("SimpleDateFormat")
  private class ExArrayAdapter extends ArrayAdapter<Interval> {
    private Context context;
    private int textViewResourceId;
    private ArrayList<Interval> intervals;
    private TextView captionTextView;
    /**
     * Index into intervals of the highlighted row; it starts at 0.
     */
    private int checkedIndex;

    public ExArrayAdapter(Context context, int textViewResourceId, ArrayList<Interval> intervals) {
      super(context, textViewResourceId, intervals);
      this.context = context;
      this.textViewResourceId = textViewResourceId;
      this.intervals = intervals;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view;
      if (convertView != null) {
        view = convertView;
      } else {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(textViewResourceId, null);
      }
      captionTextView = (TextView) view.findViewById(R.id.textview_caption);
      Interval interval = items.get(position);
      switch (interval) {
        case MINUTE_1:
          captionTextView.setText(R.string.data_interval_1);
          break;
        case MINUTE_5:
          captionTextView.setText(R.string.data_interval_5);
          break;
        case MINUTE_15:
          captionTextView.setText(R.string.data_interval_15);
          break;
      }
      // Both branches set the background, so a recycled view never keeps an old highlight.
      if (position == checkedIndex) {
        view.setBackgroundColor(getResources().getColor(R.color.header_background_0));
      } else {
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
      }
      return view;
    }

    public Interval getCheckedInterval() {
      return intervals.get(checkedIndex);
    }

    public void setChecked(int position) {
      checkedIndex = position;
    }
  }
}
