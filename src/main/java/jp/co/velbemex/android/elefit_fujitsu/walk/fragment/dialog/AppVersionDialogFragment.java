package jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.SlidingMenuBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;

/**
 * About dialog showing the app version. Tapping the icon CLICK_COUNT_OUTPUT_DB times copies the
 * app database file to app-specific external storage.
 */
public class AppVersionDialogFragment extends DialogFragment {

  private static final int CLICK_COUNT_OUTPUT_DB = 10;

  private int count;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_app_version, null);
    // The tap counter restarts whenever the dialog is recreated.
    count = 0;

    ImageView iconImageView = (ImageView) view.findViewById(R.id.dialog_appVersion_imageView_icon);
    iconImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        count++;
        if (count >= CLICK_COUNT_OUTPUT_DB) {
          String dbPath = getActivity().getDatabasePath("elefit_fujitsu.db").getPath();
          String path = new File(getActivity().getExternalFilesDir(null), "elefit_fujitsu.db").getPath();

          File iFile = new File(dbPath);
          File oFile = new File(path);
          // Try-with-resources closes both channels. The copy overwrites any earlier export with
          // the same file name.
          try (FileChannel iChannel = new FileInputStream(iFile).getChannel();
               FileChannel oChannel = new FileOutputStream(oFile).getChannel()) {
            iChannel.transferTo(0, iChannel.size(), oChannel);
            Toast.makeText(getActivity().getApplicationContext(), "HELLO!!", Toast.LENGTH_SHORT).show();
          } catch (FileNotFoundException e) {
            Log.w(SlidingMenuBaseActivity.class.getSimpleName(), e.getMessage(), e);
          } catch (IOException e) {
            Log.w(SlidingMenuBaseActivity.class.getSimpleName(), e.getMessage(), e);
          }
          // The counter resets after every attempt, success or not, so ten more taps are needed
          // for the next copy.
          count = 0;
        }
      }
    });
    TextView versionView = (TextView) view.findViewById(R.id.dialog_appVersion_textView_appVersion);
    versionView.setText("ver." + Util.getAppVersionName());
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(view);
    builder.setPositiveButton(getString(R.string.dialog_btn_ok), null);
    return builder.create();
  }
}
