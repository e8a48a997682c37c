package jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;

/**
 * 仮想コース中断の確認ダイアログ
 */
public class VirtualCourseInterruptionDialogFragment extends DialogFragment {

	/**
	 * Only "yes" is reported. "No" just closes the dialog.
	 */
	public interface InterruptionDialogListener {
		void onInterruptionPositiveClicked(DialogFragment dialog);
	}

	private InterruptionDialogListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement InterruptionDialogListener, or this cast throws
		// ClassCastException.
		listener = (InterruptionDialogListener) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_message_virtual_course_interruption);
		builder.setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onInterruptionPositiveClicked(VirtualCourseInterruptionDialogFragment.this);
			}
		});
		// A null listener leaves only the dialog's own dismissal.
		builder.setNegativeButton(R.string.dialog_btn_no, null);
		return builder.create();
	}
}
