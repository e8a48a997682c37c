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
import jp.co.velbemex.android.elefit_fujitsu.walk.def.TimerPickerQuarter;

/**
 * 15分単位の時刻設定ダイアログ
 *
 */
@SuppressLint("DefaultLocale")
public class TimePickerQuarterDialogFragment extends DialogFragment {

    private static final String TAG = TimePickerQuarterDialogFragment.class.getSimpleName();

    /**
     * Reports the chosen hour (0 to 23) and the quarter index (0 to 3), not minutes; index 2 means
     * 30 minutes.
     */
    public interface TimerPickerQuarterDialogListener {
        void onTimerPickerQuarterPositiveButtonClicked(DialogFragment dialog, int selectedHour, int selectedMinute);
    }

    private TimerPickerQuarterDialogListener listener;

    /**
     * Labels shown for the minute picker; index i is displayed as i times 15 minutes.
     */
    private String[] nums = {"00","15","30","45"};


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (TimerPickerQuarterDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TimerPickerQuarterDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int initHour = 0;
        int initMinute = 0;
        if (getArguments() != null) {
            // Without arguments the hour starts at 0; with arguments but no HOUR key it starts at
            // 1. MINUTE is read as a quarter index 0 to 3, not as minutes.
            initHour = getArguments().getInt(TimerPickerQuarter.HOUR.name(), 1);
            initMinute = getArguments().getInt(TimerPickerQuarter.MINUTE.name(), 0);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_time_picker_quarter, null);

        final NumberPicker pick1 = (NumberPicker) view.findViewById(R.id.numberPicker1);
        pick1.setMinValue(0);
        pick1.setMaxValue(23);
        pick1.setValue(initHour);
        pick1.setWrapSelectorWheel(true);
        pick1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Steps the hour picker forward by one through reflection. The dialog is not laid out yet,
        // so the wheel has no height to scroll: the shown hour stays initHour and the wheel is only
        // redrawn. If the method is missing only a warning is logged.
        this.overrideChangeValueByOne(pick1);
        {
            // findInput only returns an EditText that is a direct child of the picker; if none is
            // found this call throws a NullPointerException.
            EditText edit = this.findInput(pick1);
            // The text field gets no input type and no focus, so values can only change by
            // scrolling the wheel.
            edit.setInputType(InputType.TYPE_NULL);
            edit.setOnClickListener(disableKeyBoardListener);
            edit.setFocusable(false);
        }

        final NumberPicker pick2 = (NumberPicker) view.findViewById(R.id.numberPicker2);
        pick2.setMinValue(0);
        pick2.setMaxValue(3);
        pick2.setValue(initMinute);
        pick2.setWrapSelectorWheel(true);
        pick2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The displayed labels must match the 0..3 range set above, four entries for four values.
        pick2.setDisplayedValues(nums);
        {
            EditText edit = this.findInput(pick2);
            edit.setInputType(InputType.TYPE_NULL);
            edit.setOnClickListener(disableKeyBoardListener);
            edit.setFocusable(false);
        }

        builder.setView(view);
        builder.setTitle(getString(R.string.dialog_title_time_picker_quarter));
        builder.setPositiveButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listener.onTimerPickerQuarterPositiveButtonClicked(TimePickerQuarterDialogFragment.this, pick1.getValue(), pick2.getValue());
            }
        });
        // Cancel passes no listener, so the activity is not told the dialog was dismissed.
        builder.setNegativeButton(getString(R.string.dialog_btn_cancel), null);
        return builder.create();
    }


    /**
     * キーボードが出てこないようにOnClickを上書き
     */
    View.OnClickListener disableKeyBoardListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Hides the soft keyboard if it was shown by a tap on the picker's text field.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    /**
     * リフレクションでNumberPickerの非公開メソッドchangeValueByOneを呼び出し、値を1つ進める
     * @param npPicker
     */
    private void overrideChangeValueByOne(NumberPicker npPicker) {

        Method method;
        try {
            method = npPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(npPicker, true);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.w(TAG, e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return;
    }

    /**
     * NumberPicker直下の入力欄(EditText)を探す
     */
     private EditText findInput(ViewGroup np) {
        // The recursive call's result is discarded, so only direct EditText children are found;
        // null is returned when none exist.
        int count = np.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = np.getChildAt(i);
            if (child instanceof ViewGroup) {
                findInput((ViewGroup) child);
            } else if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

}
