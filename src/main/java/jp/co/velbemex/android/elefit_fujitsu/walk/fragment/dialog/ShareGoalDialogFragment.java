package jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;

/**
 * 目標の共有ダイアログ
 *
 */
public class ShareGoalDialogFragment extends DialogFragment {

    /**
     * Callbacks the host activity must implement; every button in the dialog, and cancelling it,
     * routes through one of these.
     */
    public interface ShareGoalDialogListener {
        void onDialogShareClicked(DialogFragment dialog);
        void onDialogCloseClicked(DialogFragment dialog);
        void onDialogTwitterClicked(DialogFragment dialog);
        void onDialogFacebookClicked(DialogFragment dialog);
        void onDialogLineClicked(DialogFragment dialog);
    }


    private ShareGoalDialogListener listener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is the only listener source, so attaching to an activity that does
            // not implement the interface fails here rather than at the first click.
            listener = (ShareGoalDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ShareGoalDialogListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BackKeyは無効にしない
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
    }

    /**
     * The share icons and share button do not dismiss the dialog themselves; closing is left to
     * the listener or the close button.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_goal_setting, null);

        ImageView twitter = (ImageView) view.findViewById(R.id.dialog_shareGoal_imageView_twitter);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogTwitterClicked(ShareGoalDialogFragment.this);
            }
        });

        ImageView facebook = (ImageView) view.findViewById(R.id.dialog_shareGoal_imageView_facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogFacebookClicked(ShareGoalDialogFragment.this);
            }
        });

        ImageView line = (ImageView) view.findViewById(R.id.dialog_shareGoal_imageView_line);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogLineClicked(ShareGoalDialogFragment.this);
            }
        });

        Button button = (Button) view.findViewById(R.id.dialog_shareGoal_btn_share);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogShareClicked(ShareGoalDialogFragment.this);
            }
        });

        builder.setTitle(getString(R.string.dialog_title_share_goal));
        builder.setView(view);
        // Close is reported through the same callback as cancel, so the listener sees one close
        // event whichever way the user leaves.
        builder.setPositiveButton(getString(R.string.dialog_btn_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogCloseClicked(ShareGoalDialogFragment.this);
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back-key cancel is reported as a close, matching the positive button.
        listener.onDialogCloseClicked(ShareGoalDialogFragment.this);
    }
}
