package jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;

/**
 * Picks a sleep goal as an hour from 1 to 12 plus a quarter-hour step. The hour reported is the
 * picker value, while the minute reported is the step index 0–3, not a minute count.
 */
@SuppressLint("DefaultLocale")
public class SettingSleepGoalDialogFragment extends DialogFragment {
  private static final String TAG = SettingSleepGoalDialogFragment.class.getSimpleName();
  private SleepGoalDialogListener listener;
  /**
   * Labels for minute-picker indexes 0–3; for example, index 2 is shown as "30".
   */
  private String nums[] = new String[]{"00", "15", "30", "45"};

  public interface SleepGoalDialogListener {
    void onSleepGoalPositiveClicked(DialogFragment dialog, int hour, int minute);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      listener = (SleepGoalDialogListener)activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement SleepGoalDialogListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    int initHour = 0;
    int initMinute = 0;
    if (getArguments() != null) {
      // An hour of 0 is raised to 1 because the hour picker's minimum is 1.
      initHour = getArguments().getInt(ParamsKey.GOAL_SLEEP_HOUR.name(), 1);
      if (initHour == 0) {
        initHour = 1;
      }
      // GOAL_SLEEP_MINUTE is read as an index into nums, not as minutes.
      initMinute = getArguments().getInt(ParamsKey.GOAL_SLEEP_MINUTE.name(), 0);
    }
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sleep_goal, null);
    final NumberPicker pick1 = (NumberPicker) view.findViewById(R.id.numberPicker1);
    pick1.setMinValue(1);
    pick1.setMaxValue(12);
    pick1.setValue(initHour);
    pick1.setWrapSelectorWheel(true);
    // Blocking descendant focus, together with TYPE_NULL on the inner EditText, keeps the picker
    // from taking typed input.
    pick1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    // Calls a non-public NumberPicker method through reflection. Any failure only logs a warning,
    // so the dialog still opens.
    overrideChangeValueByOne(pick1);
    EditText pick1Edit = findInput(pick1);
    pick1Edit.setInputType(InputType.TYPE_NULL);
    pick1Edit.setOnClickListener(disableKeyBoardListener);
    pick1Edit.setFocusable(false);
    final NumberPicker pick2 = (NumberPicker) view.findViewById(R.id.numberPicker2);
    pick2.setMinValue(0);
    pick2.setMaxValue(3);
    pick2.setValue(initMinute);
    pick2.setWrapSelectorWheel(true);
    pick2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    pick2.setDisplayedValues(nums);
    // A 12-hour goal allows no extra minutes, so the minute picker starts locked.
    if (initHour == 12) {
      pick2.setEnabled(false);
    } else {
      pick2.setEnabled(true);
    }
    pick1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (newVal == 12) {
          // The index is reset to 0 before disabling, so a 12-hour goal always reports minute
          // index 0.
          pick2.setValue(0);
          pick2.setEnabled(false);
        } else {
          pick2.setEnabled(true);
        }
      }
    });

    EditText pick2Edit = findInput(pick2);
    pick2Edit.setInputType(InputType.TYPE_NULL);
    pick2Edit.setOnClickListener(disableKeyBoardListener);
    pick2Edit.setFocusable(false);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(view);
    builder.setTitle(getString(R.string.dialog_title_sleep));
    builder.setPositiveButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        // For example, hour 7 with the "45" label selected reports (7, 3).
        listener.onSleepGoalPositiveClicked(SettingSleepGoalDialogFragment.this, pick1.getValue(), pick2.getValue());
      }
    });
    builder.setNegativeButton(getString(R.string.dialog_btn_cancel), null);
    return builder.create();
  }

  /**
   * Hides the soft keyboard if tapping a picker's text field brought one up.
   */
  View.OnClickListener disableKeyBoardListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  };

  private void overrideChangeValueByOne(NumberPicker picker) {
    try {
      Method method = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
      method.setAccessible(true);
      method.invoke(picker, true);
    } catch (NoSuchMethodException e) {
      Log.w(TAG, e.getMessage(), e);
    } catch (IllegalArgumentException e) {
      Log.w(TAG, e.getMessage(), e);
    } catch (IllegalAccessException e) {
      Log.w(TAG, e.getMessage(), e);
    } catch (InvocationTargetException e) {
      Log.w(TAG, e.getMessage(), e);
    }
  }

  /**
   * Depth-first search for the first EditText inside the picker. Returns null when there is none.
   */
  private EditText findInput(ViewGroup np) {
    int count = np.getChildCount();
    for (int i = 0; i < count; ++i) {
      final View child = np.getChildAt(i);
      if (child instanceof ViewGroup) {
        EditText found = findInput((ViewGroup) child);
        if (found != null) {
          return found;
        }
      } else if (child instanceof EditText) {
        return (EditText) child;
      }
    }
    return null;
  }

}
