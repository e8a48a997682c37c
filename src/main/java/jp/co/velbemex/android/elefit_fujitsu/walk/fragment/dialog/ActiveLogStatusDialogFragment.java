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
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ActiveLogStatus;

/**
 * Single-choice dialog offering the three ActiveLogStatus values. Picking a row reports it to the
 * host activity and closes the dialog at once, so there is no OK button.
 */
@SuppressLint("DefaultLocale")
public class ActiveLogStatusDialogFragment extends DialogFragment {
  private static final String TAG = ActiveLogStatusDialogFragment.class.getSimpleName();
  private ActiveLogStatusDialogListener listener;
  /**
   * Rows appear on screen in this array's order.
   */
  private ActiveLogStatus[] values = {ActiveLogStatus.ACTIVE, ActiveLogStatus.LIGHT_SLEEP, ActiveLogStatus.DEEP_SLEEP};
  private ArrayList<ActiveLogStatus> items;
  private ListView listView;
  private ExArrayAdapter adapter;
  private ActiveLogStatus currentStatus;

  public interface ActiveLogStatusDialogListener {
    void onActiveLogStatusPositiveClicked(DialogFragment dialog, ActiveLogStatus status);
  }

  /**
   * The host activity must implement ActiveLogStatusDialogListener, or attaching fails with a
   * ClassCastException naming the activity.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      listener = (ActiveLogStatusDialogListener)activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement ActiveLogStatusDialogListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_active_log_status, null);
    // The list is rebuilt each time the dialog is created, so recreating it never duplicates rows.
    items = new ArrayList<>();
    for (ActiveLogStatus key : values) {
      items.add(key);
    }
    adapter = new ExArrayAdapter(getActivity(), R.layout.view_active_log_status_row, items);
    listView = (ListView) rootView.findViewById(R.id.dialog_active_log_status_listview);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(listViewOnItemClickListener);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.dialog_title_status_picker);
    builder.setView(rootView);
    // Cancel only dismisses; the listener is not called.
    builder.setNegativeButton(R.string.dialog_btn_cancel, null);
    return builder.create();
  }

  private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The adapter holds the same list as items, so the clicked position maps straight to a
      // status.
      currentStatus = adapter.getStatus(position);
      listener.onActiveLogStatusPositiveClicked(ActiveLogStatusDialogFragment.this, currentStatus);
      dismiss();
    }
  };

  @SuppressLint("SimpleDateFormat")
  private class ExArrayAdapter extends ArrayAdapter<ActiveLogStatus> {
    private Context context;
    private int textViewResourceId;
    private ArrayList<ActiveLogStatus> statuses;
    private TextView captionTextView;

    public ExArrayAdapter(Context context, int textViewResourceId, ArrayList<ActiveLogStatus> statuses) {
      super(context, textViewResourceId, statuses);
      this.context = context;
      this.textViewResourceId = textViewResourceId;
      this.statuses = statuses;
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
      // The caption is set on every call because a recycled row view still shows the previous
      // row's text.
      captionTextView = (TextView) view.findViewById(R.id.textview_caption);
      ActiveLogStatus status = items.get(position);
      // A status with no case here keeps whatever caption the reused view already had.
      switch (status) {
        case ACTIVE:
          captionTextView.setText(R.string.activity_active_log_edit_status_active);
          break;
        case DEEP_SLEEP:
          captionTextView.setText(R.string.activity_active_log_edit_status_deep_sleep);
          break;
        case LIGHT_SLEEP:
          captionTextView.setText(R.string.activity_active_log_edit_status_light_sleep);
          break;
      }
      return view;
    }

    public ActiveLogStatus getStatus(int position) {
      return statuses.get(position);
    }
  }
}
