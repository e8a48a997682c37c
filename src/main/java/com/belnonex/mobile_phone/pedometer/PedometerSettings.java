package com.belnonex.mobile_phone.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.FJSensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.HumanCentricSettings.HumanCentricSettings;

/**
 * Settings screen that turns the pedometer on or off and deletes all stored step data.
 */
public class PedometerSettings extends Activity {

    private HumanCentricSettings mHCS;
    private static final int PEDOMETER_OFF = 0;
    private static final int PEDOMETER_ON = 1;
    private Button mDeleteButton;
    private static final String TAG = "PedometerSettings";
    private CheckBox mPedometerCheckBox;

    /**
     * Called when the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pedometer_settings);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

        TextView myTitleText = (TextView) findViewById(R.id.myTitle);
        myTitleText.setText(R.string.app_name);

        mHCS = new HumanCentricSettings(this);
        setUpViews();
    }
    /**
     * initialize view
     */
    private void setUpViews() {
        // Read but not used further.
        boolean firstUse = getIntent().getBooleanExtra("boot_settings", false);

        mPedometerCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        mPedometerCheckBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                int setting = PEDOMETER_OFF;
                if (mPedometerCheckBox.isChecked()) {
                    setting = PEDOMETER_ON;
                }
                // The setting is stored first, so the service reads the new value when it handles
                // the broadcast.
                mHCS.setPedometerModeEnable(setting);
                Intent PedometerSettingChanged = new Intent("com.belnonex.mobile_phone.pedometer.PEDOMETER_MODE_CHANGED");
                sendBroadcast(PedometerSettingChanged);
            }
            
        });
        int enable = mHCS.getPedometerModeEnable();
        mPedometerCheckBox.setChecked(enable != 0);

        mDeleteButton = (Button) findViewById(R.id.footerLeftButton);
        if (mDeleteButton != null) {
            mDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click handler for the footer delete button. It asks for confirmation and then clears the
     * sensor counters, every pedometer table and the cached preferences.
     */
    public void deleteData(View v)
    {
        // Ask for confirmation before deleting all data
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(getString(R.string.pedometer_widget_alldelete));
        //setPositiveButton
        alertDialogBuilder
                .setPositiveButton(getString(R.string.pedometer_widget_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        FJSensorManager sm = (FJSensorManager)getSystemService("fjsensor");
                        // Mode 2 is requested before the reset and mode 1 restored after it, only
                        // if the pedometer is enabled. Each request is sent twice.
                        sm.requestPedometerMode(2);
                        sm.requestPedometerMode(2);

                        // Counters are reset while the mode is switched away from 1, before
                        // counting resumes.
                        sm.resetPedometerData();
                        sm.resetActivemassData();

                        if (mHCS.getPedometerModeEnable() == PEDOMETER_ON)
                        {
                            sm.requestPedometerMode(1);
                            sm.requestPedometerMode(1);
                        }

                        // Provider rows are deleted after the sensor reset so that the stored data
                        // and the counters both start from zero.
                        ContentResolver cr = getContentResolver();
                        cr.delete(PedometerDaily.PedometerDailyColumns.CONTENT_URI, null, null);
                        cr.delete(ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI, null, null);
                        cr.delete(PedometerHourly.PedometerHourlyColumns.CONTENT_URI, null, null);
                        cr.delete(ActivityMassMinute.ActivityMassMinuteColumns.CONTENT_URI, null, null);

                        ActivityMassMinutePreferences activitymasspref = new ActivityMassMinutePreferences(getBaseContext());
                        activitymasspref.setActiveMassCount(0);
                        PedometerCulPreferences cul_pref = new PedometerCulPreferences(PedometerSettings.this);
                        cul_pref.cleanPreferences(0);
                        PedometerDataUtil.cleanPreferences(PedometerSettings.this,1);

                        Toast.makeText(PedometerSettings.this, PedometerSettings.this.getString(R.string.pedometer_widget_deletecomplete), Toast.LENGTH_SHORT).show();
                    }
                });
                alertDialogBuilder
                .setNeutralButton(getString(R.string.pedometer_widget_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
