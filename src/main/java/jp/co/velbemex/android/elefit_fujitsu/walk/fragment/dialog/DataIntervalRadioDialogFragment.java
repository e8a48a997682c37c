package jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefitsdk.defs.Interval;

/**
 * Radio-button version of the interval picker. Each button reports its own fixed Interval and
 * dismisses; there is no OK button.
 */
@SuppressLint("DefaultLocale")
public class DataIntervalRadioDialogFragment extends DialogFragment {
  private static final String TAG = DataIntervalRadioDialogFragment.class.getSimpleName();
  private DataIntervalDialogListener listener;
  private RadioButton interval1RadioButton;
  private RadioButton interval5RadioButton;
  private RadioButton interval15RadioButton;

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
    View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_data_interval_radio, null);
    interval1RadioButton = (RadioButton) rootView.findViewById(R.id.radio_data_interval_1);
    interval5RadioButton = (RadioButton) rootView.findViewById(R.id.radio_data_interval_5);
    interval15RadioButton = (RadioButton) rootView.findViewById(R.id.radio_data_interval_15);
    Bundle data = getArguments();
    if (data != null) {
      int interval = data.getInt(Interval.class.getSimpleName());
      // Any id other than the 1-minute and 5-minute ids selects 15 minutes.
      if (interval == Interval.MINUTE_1.getId()) {
        interval1RadioButton.setChecked(true);
      } else if (interval == Interval.MINUTE_5.getId()) {
        interval5RadioButton.setChecked(true);
      } else {
        interval15RadioButton.setChecked(true);
      }
    } else {
      // Without arguments, the 1-minute button starts checked.
      interval1RadioButton.setChecked(true);
    }
    // A click listener fires even on the already-checked button, so tapping it reports that
    // interval again.
    interval1RadioButton.setOnClickListener(interval1OnClickListener);
    interval5RadioButton.setOnClickListener(interval5OnClickListener);
    interval15RadioButton.setOnClickListener(interval15OnClickListener);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.data_interval);
    builder.setView(rootView);
    AlertDialog dialog = builder.create();
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  private View.OnClickListener interval1OnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      listener.onDataIntervalPositiveClicked(DataIntervalRadioDialogFragment.this, Interval.MINUTE_1);
      dismiss();
    }
  };

  private View.OnClickListener interval5OnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      listener.onDataIntervalPositiveClicked(DataIntervalRadioDialogFragment.this, Interval.MINUTE_5);
      dismiss();
    }
  };

  private View.OnClickListener interval15OnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      listener.onDataIntervalPositiveClicked(DataIntervalRadioDialogFragment.this, Interval.MINUTE_15);
      dismiss();
    }
  };
}
