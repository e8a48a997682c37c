package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.BitmapUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.HeightUnit;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.WeightUnit;
import jp.co.velbemex.android.elefitsdk.ProfileInfo;

public class BaseProfileSettingActivity extends AppBaseActivity {
    private static final String TAG = BaseProfileSettingActivity.class.getSimpleName();

    private static final int SIZE_PROFILE_IMAGE = 200;

    protected Calendar birthCalendar;
    protected int currentHeightCm;
    protected int currentWeightKg;
    protected Bitmap currentUserImage;
    protected String currentUriString;
    protected SharedPreferences sp;

    private LinearLayout rootLayout;

    private LinearLayout headerLayout;
    private TextView titleView;
    private Button backButton;
    private Button saveButton;

    private ImageView userImageMask;
    protected ImageView userImage;
    private boolean flag = false;

    private EditText birthdayEdit;
    private DatePickerDialog datePickerDialog;
    private EditText heightEdit;
    private EditText weightEdit;
    private RadioGroup sexRadioGroup;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private EditText genderEditText;

    private Button ownStateSettingButton;

    private ProgressDialog pd;
    private int connectMode = 0;

    private static final int ID_CAMERA = 100;
    private static final int ID_GALLERY = 101;
    private static final int ID_GALLERY_KITKAT = 102;
    private static final int PERMISSION_GRANT_CAMERA_ID = 1;
    private static final int PERMISSION_GRANT_WRITE_EXTERNAL_STORAGE_ID = 2;

    private Uri mPictureUri;
    private int mCurrentCheckItem;
    private int pictureFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_setting);
        sp = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);

        rootLayout = (LinearLayout) findViewById(R.id.profileSetting_rootLayout);

        headerLayout = (LinearLayout) findViewById(R.id.view_header);
        titleView = (TextView) findViewById(R.id.text_header_title);
        titleView.setText(getString(R.string.view_title_profile_setting));
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backListener);

        saveButton = (Button) findViewById(R.id.btn_ok);
        saveButton.setOnClickListener(saveListener);

        userImageMask = (ImageView) findViewById(R.id.profileSetting_imageView_userMask);
        userImageMask.setOnClickListener(imageMaskClickListener);
        userImageMask.setImageDrawable(getResources().getDrawable(ColorUtil.getInstance().getProfileLineDrawableId()));
        userImage = (ImageView) findViewById(R.id.profileSetting_imageView_user);
        userImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        birthdayEdit = (EditText) findViewById(R.id.profileSetting_editText_birthday);
        // No input type and no focus, so taps reach disableKeyBoardListener and no keyboard opens;
        // values are only set in code.
        birthdayEdit.setInputType(InputType.TYPE_NULL);
        birthdayEdit.setOnClickListener(disableKeyBoardListener);
        birthdayEdit.setFocusable(false);

        heightEdit = (EditText) findViewById(R.id.profileSetting_editText_height);
        heightEdit.setInputType(InputType.TYPE_NULL);
        heightEdit.setOnClickListener(disableKeyBoardListener);
        heightEdit.setFocusable(false);

        weightEdit = (EditText) findViewById(R.id.profileSetting_editText_weight);
        weightEdit.setInputType(InputType.TYPE_NULL);
        weightEdit.setOnClickListener(disableKeyBoardListener);
        weightEdit.setFocusable(false);

        sexRadioGroup = (RadioGroup) findViewById(R.id.profileSetting_radioGroup_sex);
        manRadio = (RadioButton) findViewById(R.id.profileSetting_radioButton_man);
        // The radio buttons are given ids 0 and 1 so they match the gender ids used by showSex.
        manRadio.setId(0);
        womanRadio = (RadioButton) findViewById(R.id.profileSetting_radioButton_woman);
        womanRadio.setId(1);
        genderEditText = (EditText) findViewById(R.id.edittext_gender);

        ownStateSettingButton = (Button) findViewById(R.id.button_own_state_setting);
        ownStateSettingButton.setOnClickListener(new OwnStateSettingButtonOnClickListener());

        currentUserImage = PreferenceUtil.getIcon(this);
        // 画像変更
        showIcon(currentUserImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Font sizes are adjusted again on every resume so they follow the current setting.
        fixFontSize(findViewById(R.id.profileSetting_rootLayout));

        setColor();

        birthCalendar = PreferenceUtil.getBirthday(this);
        currentHeightCm = PreferenceUtil.getHeight(this);
        currentWeightKg = PreferenceUtil.getWeight(this);
        int sexId = PreferenceUtil.getGender(this).getId();

        // Calendar months start at 0, so one is added to show 1 to 12.
        showBirthday(
                birthCalendar.get(Calendar.YEAR),
                birthCalendar.get(Calendar.MONTH) + 1,
                birthCalendar.get(Calendar.DAY_OF_MONTH)
        );
        showHeightCm(currentHeightCm);
        showWeightKg(currentWeightKg);
        showSex(sexId);
    }

    private void setColor(){
        int header = getResources().getColor(R.color.theme_header);
        int blue = getResources().getColor(R.color.theme_text_blue_1);
        headerLayout.setBackgroundColor(header);
        birthdayEdit.setTextColor(blue);
        heightEdit.setTextColor(blue);
        weightEdit.setTextColor(blue);
        manRadio.setTextColor(blue);
        womanRadio.setTextColor(blue);
        genderEditText.setTextColor(blue);
    }

    @Override
    protected void onDestroy() {
        cleanupView(rootLayout);
        System.gc();
        super.onDestroy();
    }

    private void showUserProfile(final ProfileInfo profile) {

        // Profile data may come from a non-UI thread, so the views are updated on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // 高さ
                currentHeightCm = profile.mHeight;
                showHeightCm(currentHeightCm);
                // 体重
                currentWeightKg = profile.mWeight;
                showWeightKg(currentWeightKg);
                // 性別
                showSex(profile.mSex);
                String birthdayStr = profile.mBirthDay;
                // mBirthDay is read as fixed-width yyyyMMdd, for example "19850412" gives 1985, 4
                // and 12. A shorter string throws here.
                int year = Integer.parseInt(birthdayStr.substring(0, 4));
                int month = Integer.parseInt(birthdayStr.substring(4, 6));
                int day = Integer.parseInt(birthdayStr.substring(6, 8));

                birthCalendar.set(year, month - 1, day);
                showBirthday( year, month - 1, day );
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Uri result = null ;
        if(requestCode == ID_GALLERY || requestCode == ID_CAMERA) {
            if (resultCode != RESULT_OK) {
                // A cancelled capture leaves the MediaStore row that showCamera inserted; deleting
                // it keeps an empty image entry out of the media store.
                if (mPictureUri != null) {
                    getContentResolver().delete(mPictureUri, null, null);
                    mPictureUri = null;
                }
                return;
            }
            pictureFlag = 0;
            // Camera apps given EXTRA_OUTPUT may return no intent, or one without a URI, so the URI
            // reserved in showCamera is used instead.
            if (null == data || null == data.getData()) result = mPictureUri;
            else result = data.getData();

        } else if (requestCode == ID_GALLERY_KITKAT) {
            if (resultCode != RESULT_OK) {
                if (mPictureUri != null) {
                    getContentResolver().delete(mPictureUri, null, null);
                    mPictureUri = null;
                }
                return;
            }

            // pictureFlag selects how showUserImage(Uri) resolves a file path: 1 means the URI
            // came from the document picker, 0 means from the older content chooser or the camera.
            pictureFlag = 1;
            if (null == data) result = mPictureUri;
            else result = data.getData();

            // The grant flags are masked from the returned intent so only read and write access is
            // persisted; the document URI from ACTION_OPEN_DOCUMENT then stays readable after this
            // activity ends.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(result, takeFlags);
        }

        if(result != null) {
            downloadContents(result);
        }
        // Cleared on every completed result so a later cancelled request cannot delete an image
        // that was already handed to downloadContents.
        mPictureUri = null;
    }

    /**
     * Loads a file path, turns it upright, crops it and shows it as a circle. currentUserImage
     * keeps the square crop, not the circle, because saveLocalData stores it as the icon.
     */
    protected void showUserImage(String uriString) {
        try {
            File file = new File(uriString);
            Uri uri = Uri.fromFile(file);

            //読み込み
            Bitmap sourceBitmap = BitmapUtil.createBitmap(uri, 1024, 1024);
            // ファイルから画像の向きを取得
            int orientation = BitmapUtil.getCameraPhotoOrientation(uri, uriString);

            Matrix matrix = new Matrix();
            // The rotation is read from the photo's own orientation data, so camera shots that
            // were stored sideways are shown upright.
            matrix.postRotate(orientation);

            // 回転
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            // The short side is scaled to 200 px and the center is then cropped; for example a
            // 1024x768 image becomes about 267x200 before the crop.
            Bitmap resizeBitmap = BitmapUtil.resizeShortSide( sourceBitmap, SIZE_PROFILE_IMAGE );
            currentUserImage = BitmapUtil.getBitmapCenter(resizeBitmap);
            // User画像
            Bitmap circleImage = BitmapUtil.makeCircleBitmap(currentUserImage);
            userImage.setImageBitmap(circleImage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void showUserImage(Uri uri) {
        //読み込み
        Bitmap sourceBitmap = BitmapUtil.createBitmap(uri, 1024, 1024);
        // A null decode leaves the current image and currentUriString unchanged.
        if( sourceBitmap != null ) {
            String filePath = "";
            // The path lookup depends on which picker returned the URI; see pictureFlag in
            // onActivityResult.
            if( pictureFlag == 0 )
                filePath = BitmapUtil.getRealPathFromUri(uri);
            else
                filePath = BitmapUtil.getRealPathFromUriForKitKat(uri);

            currentUriString = filePath;

            // ファイルから画像の向きを取得
            int orientation = BitmapUtil.getCameraPhotoOrientation(uri, filePath);

            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            // 回転
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            Bitmap resizeBitmap = BitmapUtil.resizeShortSide(sourceBitmap, SIZE_PROFILE_IMAGE);
            currentUserImage = BitmapUtil.getBitmapCenter(resizeBitmap);
            // User画像
            Bitmap circleImage = BitmapUtil.makeCircleBitmap(currentUserImage);
            userImage.setImageBitmap(circleImage);
        }
    }



    /**
     * 年月日表示ダイアログ用のリスナー
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener()
            {
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    // The picker gives a month from 0 to 11, the same range Calendar.set expects.
                    birthCalendar.set( year, monthOfYear, dayOfMonth );
                    showBirthday( year, monthOfYear, dayOfMonth );
                }
            };

    protected void showBirthday(int year, int monthOfYear, int dayOfMonth) {
        String dateStr = year
                + "/"
                + String.format("%02d", monthOfYear)
                + "/"
                + String.format("%02d", dayOfMonth);

        birthdayEdit.setText(dateStr);
    }

    protected void showSex(int id) {
        // Only ids 0 and 1 are handled; any other id leaves the radio group and label as they
        // were.
        if (id == 0) {
            manRadio.setChecked(true);
            genderEditText.setText(R.string.profile_setting_sex_male);
        } else if (id == 1) {
            womanRadio.setChecked(true);
            genderEditText.setText(R.string.profile_setting_sex_female);
        }
    }

    protected void showHeightCm(int heightCm) {
        heightEdit.setText(heightCm + HeightUnit.CM.getDispName());
    }

    protected void showWeightKg(int weightKg) {
        weightEdit.setText(weightKg + WeightUnit.KG.getDispName());
    }

    protected void showIcon(Bitmap icon) {
        // Without a saved icon the bundled profile drawable is shown in its place.
        if( icon == null ) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.profile_menu, opt);
        }
        Bitmap circleIcon = BitmapUtil.makeCircleBitmap(icon);
        userImage.setImageBitmap(circleIcon);
    }

    /**
     * Save ボタンが押下された時
     */
    private View.OnClickListener saveListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    // isClickEvent is never reset here; once saved and returned, further taps are
                    // ignored.
                    if (!isClickEvent) {
                        isClickEvent = true;
                        saveLocalData();
                        returnActivity(RESULT_OK);
                    }
                }
            };

    /**
     * ActivityResult
     */
    protected void returnActivity(int result) {
    }

    /**
     * OK ボタンが押下された時
     */
    private void saveLocalData() {
        // Only the icon is written here; birthday, height, weight and gender are read from
        // preferences but not saved on this screen.
        PreferenceUtil.setIcon(this, currentUserImage);
    }

    /**
     * DatePickerのEditTextに対してキーボードを無効化する為のリスナー
     */
    private View.OnClickListener disableKeyBoardListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    InputMethodManager inputMethodManager
                            = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE );
                    //キーボードを非表示
                    inputMethodManager.hideSoftInputFromWindow( v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
                }
            };

    /**
     * Back ボタンが押下された時
     */
    protected View.OnClickListener backListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    // Same one-shot guard as the save button, so a double tap cannot call finish
                    // twice.
                    if (!isClickEvent) {
                        isClickEvent = true;
                        finish();
                    }
                }
            };

    /**
     * UserImageが選択された時
     */
    private View.OnClickListener imageMaskClickListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    if (!isClickEvent) {
                        isClickEvent = true;
                        setPhoto();
                        // The guard is released after 50 ms so a quick double tap opens only one
                        // chooser dialog, while later taps still work.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                isClickEvent = false;
                            }
                        }, 50);
                    }
                }
            };

    @SuppressLint("InlinedApi")
    private void setPhoto() {
        final String[] str_items = {getString(R.string.dialog_title_gallery), getString(R.string.dialog_title_camera)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_chooser))
                .setItems(
                        str_items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    mCurrentCheckItem = PERMISSION_GRANT_WRITE_EXTERNAL_STORAGE_ID;
                                    // When the check fails a permission request is shown and the
                                    // action continues in onRequestPermissionsResult, not here.
                                    if(checkPermissionGrantWriteExternalStorage(true)) {
                                        showGallery();
                                    }
                                } else {
                                    mCurrentCheckItem = PERMISSION_GRANT_CAMERA_ID;
                                    // The && short-circuits: if camera permission is missing, the
                                    // storage check and its request wait until the camera grant
                                    // comes back.
                                    if(checkPermissionGrantCamera(true) && checkPermissionGrantWriteExternalStorage(true)) {
                                        showCamera();
                                    }
                                }
                            }
                        }
                )
                .show();
    }

    private void showGallery() {
        // Below API 19 the older content chooser is used; from API 19 the document picker is used,
        // and its request code makes onActivityResult persist the URI permission.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("image/jpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "select picture"), ID_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            startActivityForResult(intent, ID_GALLERY_KITKAT);
        }
    }

    private void showCamera() {
        // The title is the current time in milliseconds plus ".jpg", for example
        // "1700000000000.jpg", so repeated captures get distinct names.
        String filename = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The target row is created before the camera starts so the capture app has a URI to write
        // into; onActivityResult deletes it if the user cancels.
        mPictureUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
        startActivityForResult(intent, ID_CAMERA);
    }

    /**
     * カメラパーミッションの確認
     *
     * @param request ダイアログ表示の有無
     * @return 許可OFF(false),許可ON(true)
     */
    private boolean checkPermissionGrantCamera(boolean request) {

        boolean retVal = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (request) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSION_GRANT_CAMERA_ID
                );
            }
            retVal = false;
        }

        return retVal;
    }

    /**
     * 外部領域書き込み権限
     *
     * @param request ダイアログ表示の有無
     * @return 許可OFF(false),許可ON(true)
     */
    private boolean checkPermissionGrantWriteExternalStorage(boolean request) {
        boolean retVal = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (request) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_GRANT_WRITE_EXTERNAL_STORAGE_ID
                );
            }
            retVal = false;
        }
        return retVal;
    }

    /**
     *
     * @param requestCode The request code passed in requestPermissions
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case PERMISSION_GRANT_CAMERA_ID:
                if (grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
                    // mCurrentCheckItem records which menu item started the request, so a grant
                    // returning here resumes only the flow the user picked.
                    if (mCurrentCheckItem == PERMISSION_GRANT_CAMERA_ID) {
                        if(checkPermissionGrantWriteExternalStorage(true)) {
                            showCamera();
                        }
                    }
                }
                break;
            case PERMISSION_GRANT_WRITE_EXTERNAL_STORAGE_ID:
                // Camera capture needs both permissions; whichever grant arrives second checks the
                // other one and only then opens the camera. A gallery request needs storage access
                // alone.
                if (grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
                    if (mCurrentCheckItem == PERMISSION_GRANT_CAMERA_ID) {
                        if(checkPermissionGrantCamera(true)) {
                            showCamera();
                        }
                    } else {
                        showGallery();
                    }
                }
                break;
        }
    }

    /**
     * Walks the whole view tree. TextView is tested first, and EditText and RadioButton are both
     * TextView subclasses, so all three reach the first branch.
     */
    private void fixFontSize(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            Util.fixTextViewFontSize(this, tv);
        } else if (v instanceof EditText) {
            EditText et = (EditText) v;
            Util.fixTextViewFontSize(this, et);
        } else if (v instanceof RadioButton) {
            RadioButton rb = (RadioButton) v;
            Util.fixTextViewFontSize(this, rb);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                fixFontSize(vg.getChildAt(i));
            }
        }
    }

    /**
     * Drops every image and background in the tree so the bitmaps can be freed when the activity
     * is destroyed.
     */
    private void cleanupView(View v) {
        if (v instanceof ImageButton) {
            ImageButton ib = (ImageButton) v;
            ib.setImageDrawable(null);
        } else if (v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            iv.setImageDrawable(null);
        }
        v.setBackgroundDrawable(null);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                cleanupView(vg.getChildAt(i));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mPictureUri must survive the activity being recreated while the camera app is in front;
        // otherwise the result would arrive with no URI to read or delete.
        if (mPictureUri != null) {
            outState.putString("mPictureUri", mPictureUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("mPictureUri")) {
            mPictureUri = Uri.parse(savedInstanceState.getString("mPictureUri"));
        }
    }

    private class OwnStateSettingButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Launching the other app's activity fails when that app is not installed; the
            // exception is ignored and the tap has no effect.
            try {
                Intent intent = new Intent();
                intent.setClassName("com.belnonex.mobile_phone.OwnStateSettings", "com.belnonex.mobile_phone.OwnStateSettings.BasicInfomation");
                startActivity(intent);
            } catch (Exception e) {
            }

        }
    }

    public void downloadContents(Uri uri) {
        new DownloadSAFFile(this, uri).execute();
    }

    /**
     * Copies the chosen image into a private file on a background thread, then loads it on the UI
     * thread. Every pick reuses the same file name, so each copy overwrites the previous one.
     */
    public class DownloadSAFFile extends AsyncTask<Void, Void, File> {
        private Context context;
        private Uri uri;

        public DownloadSAFFile(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(Void... params) {
            String filename = "profile.png";
            final int DEFAULT_BUFFER_SIZE = 4096;

            File dir = getFilesDir();
            final File cacheFile = new File(dir, filename);
            // Streaming through the content resolver works for both camera and document URIs,
            // without needing a real file path.
            try (InputStream is = context.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(cacheFile)) {
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                int size;
                // Only the bytes actually read are written; the last read is usually shorter than
                // the 4096-byte buffer.
                while (-1 != (size = is.read(buffer))) {
                    os.write(buffer, 0, size);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A null result tells onPostExecute to show an error toast instead of loading an
                // image.
                return null;
            }

            return cacheFile;
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                showUserImage(file.toString());
            } else {
                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
