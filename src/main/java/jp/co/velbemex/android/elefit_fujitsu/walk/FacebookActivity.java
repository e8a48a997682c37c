package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.DistanceUnit;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.FbFlag;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseInfo;

public class FacebookActivity extends AppBaseActivity{

    private static final String TAG = FacebookActivity.class.getSimpleName();

    private UiLifecycleHelper uiHelper;
    private LoginButton authButton;

    private LinearLayout headerLayout;
    private TextView titleView;
    private Button backButton;
    private Button saveButton;

    private Button postButton;
    private EditText editText;

    private ImageView imageView;

    private ProgressDialog pd;

    private Bitmap image;

    private int facebookFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);

        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);

        headerLayout = (LinearLayout)findViewById(R.id.view_header);
        titleView = (TextView) findViewById(R.id.text_header_title);
        titleView.setText(this.getString(R.string.view_title_facebook));
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backListener);
        saveButton = (Button) findViewById(R.id.btn_ok);
        saveButton.setVisibility(View.INVISIBLE);

        authButton = (LoginButton) findViewById(R.id.authButton);
        authButton.setPublishPermissions(Arrays.asList("publish_actions"));

        Intent intent = getIntent();
        if(intent != null){
            // Falls back to the goal-declaration banner when the extra is absent; values other
            // than 0 to 3 also end up in the default branch below.
            facebookFlag = intent.getIntExtra(ParamsKey.FB_FLAG.name(), FbFlag.SETTING_GOAL.getId());
        }

        this.imageView = (ImageView)findViewById(R.id.facebook_imageView);

        // Any exception while building the banner is swallowed, which leaves image null and the
        // preview empty, and the post button then uploads a null image.
        try{

            //設定中の目標値取得
            SharedPreferences sp = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
            String distUnit =  sp.getString(ElefitPreference.UNIT_DISTANCE.name(), DistanceUnit.KM.getDispName());
            // 1000 is used as the step goal when the user has never saved one.
            int stepGoal = sp.getInt(ElefitPreference.STEPS_GOAL.name(), 1000);

            final View goalView;
            //目標/達成バナービューの取得
            switch(facebookFlag){
                case 0:
                    //目標
                    if(Locale.JAPAN.equals(Locale.getDefault())){
                        goalView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.view_goal_declare_jpn, null);
                    }else{
                        goalView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.view_goal_declare_eng, null);
                    }
                    TextView stepText = (TextView)goalView.findViewById(R.id.goalView_textView_step);
                    stepText.setIncludeFontPadding(false);
                    stepText.setText(String.valueOf(stepGoal));
                    break;
                case 1:
                    //目標達成
                    if(Locale.JAPAN.equals(Locale.getDefault())){
                        goalView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.view_goal_clear_jpn, null);
                    }else{
                        goalView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.view_goal_clear_eng, null);
                    }
                    TextView clearStepText = (TextView)goalView.findViewById(R.id.goalView_textView_step);
                    clearStepText.setIncludeFontPadding(false);
                    clearStepText.setText(String.valueOf(stepGoal));
                    break;
                case 2:
                    //コース
                    goalView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.view_course_clear_point, null);
                    // Cases 2 and 3 need COURSE_POINT_INFO (case 2 only) and COURSE_DISTANCE_KM in
                    // the intent; a missing point throws and ends up in the catch below.
                    VirtualCourseData passedPointData = (VirtualCourseData)intent.getSerializableExtra(ParamsKey.COURSE_POINT_INFO.name());
                    VirtualCourseInfo courseInfo = ActivityVirtualCourseUtil.getCourseSummaryData(this);

                    TextView courseNameText = (TextView)goalView.findViewById(R.id.goalView_textView_courseName);
                    TextView pointNameText = (TextView)goalView.findViewById(R.id.goalView_textView_point);
                    TextView distanceAndUnitView = (TextView)goalView.findViewById(R.id.goalView_textView_distanceAndUnit);

                    if(Locale.JAPAN.equals(Locale.getDefault())){
                        courseNameText.setText(courseInfo.getCourseName());
                        pointNameText.setText(
                                passedPointData.getPointName() + " " + getString(R.string.clear_course_arriveText));
                    }else{
                        courseNameText.setText(courseInfo.getCourseNameEn());
                        pointNameText.setText(
                                passedPointData.getPointNameEn() + " " + getString(R.string.clear_course_arriveText));
                    }

                    // Fits the course and point names to the banner width, using 12 as the size
                    // argument.
                    Util.shrinkTextView(courseNameText, 12);
                    Util.shrinkTextView(pointNameText, 12);

                    // A missing distance is shown as 0.0.
                    double distanceKm = intent.getDoubleExtra(ParamsKey.COURSE_DISTANCE_KM.name(), 0);
                    //キロの場合
                    if(distUnit.equals(DistanceUnit.KM.getDispName())){
                        // One decimal place in the default locale, e.g. 5.25 km shows as "5.3km",
                        // or "5,3km" in comma-decimal locales.
                        distanceAndUnitView.setText(String.format("%.1f", distanceKm) + distUnit);
                    //マイルの場合
                    }else{
                        distanceAndUnitView.setText(String.format("%.1f", Util.kmToMile(distanceKm)) + distUnit);
                    }
                    break;
                case 3:
                    //コース
                    goalView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.view_course_clear_goal, null);
                    TextView courseNameText2 = (TextView)goalView.findViewById(R.id.goalView_textView_courseName);
                    VirtualCourseInfo courseInfo2 = ActivityVirtualCourseUtil.getCourseSummaryData(this);
                    // A cleared course has already ended, so its name comes with the intent.
                    if(Locale.JAPAN.equals(Locale.getDefault())){
                        courseNameText2.setText(courseInfo2 != null ? courseInfo2.getCourseName() : intent.getStringExtra(ParamsKey.FB_C_NAME_JP.name()));
                    }else{
                        courseNameText2.setText(courseInfo2 != null ? courseInfo2.getCourseNameEn() : intent.getStringExtra(ParamsKey.FB_C_NAME_EN.name()));
                    }
                    Util.shrinkTextView(courseNameText2, 12);

                    TextView distanceView = (TextView)goalView.findViewById(R.id.goalView_textView_distance);
                    TextView unitView = (TextView)goalView.findViewById(R.id.goalView_textView_distanceUnit);
                    double totalDistanceKm = intent.getDoubleExtra(ParamsKey.COURSE_DISTANCE_KM.name(), 0);
                    //キロの場合
                    if(distUnit.equals(DistanceUnit.KM.getDispName())){
                        distanceView.setText(String.format("%.1f", totalDistanceKm));
                    //マイルの場合
                    }else{
                        distanceView.setText(String.format("%.1f", Util.kmToMile(totalDistanceKm)));
                    }
                    unitView.setText(distUnit);
                    break;
                //上記以外
                default:
                    //目標
                    if(Locale.JAPAN.equals(Locale.getDefault())){
                        goalView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.view_goal_declare_jpn, null);
                    }else{
                        goalView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.view_goal_declare_eng, null);
                    }
                    TextView stepText2 = (TextView)goalView.findViewById(R.id.goalView_textView_step);
                    stepText2.setIncludeFontPadding(false);
                    stepText2.setText(String.valueOf(sp.getInt(ElefitPreference.STEPS_GOAL.name(), 1000)));
                    break;
            }

            // The banner is drawn once into a bitmap here; that same bitmap is what gets uploaded.
            this.image = createDrawableFromView(this, goalView);
            imageView.setImageBitmap(image);

        }catch(Exception e){
        }

        this.editText = (EditText)findViewById(R.id.facebook_editText);

        //投稿ボタン(action)
        this.postButton = (Button)findViewById(R.id.postButton);
        postButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The flag is cleared 100 ms after the handler runs, so a second tap within that
                // window is ignored.
                if(!isClickEvent){
                    isClickEvent = true;
                    Session session = Session.getActiveSession();

                    //ログイン状態の場合
                    if(session.isOpened()){
                        // pd is assigned later in onCreate, but that finishes before any click can
                        // arrive.
                        if(!pd.isShowing()){
                            pd.show();
                        }

                        String mes = editText.getText().toString();

                        // Uses the banner bitmap as the photo and puts the user's text in the
                        // "message" parameter before the request is sent.
                        Request request = Request.newUploadPhotoRequest(
                                Session.getActiveSession(), image, requestCallback);
                        Bundle params = request.getParameters();
                        params.putString("message", mes);
                        request.executeAsync();

                    //ログイン状態でない場合
                    }else{
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FacebookActivity.this);
                        alertDialogBuilder.setTitle(FacebookActivity.this.getString(R.string.dialog_title_facebook_login));
                        alertDialogBuilder.setMessage(FacebookActivity.this.getString(R.string.dialog_message_facebook_login));
                        alertDialogBuilder.setPositiveButton(FacebookActivity.this.getString(R.string.dialog_btn_ok), null);
                        alertDialogBuilder.create().show();
                    }

                    //連打対策
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            isClickEvent = false;
                        }
                    }, 100);
                }
            }
        });

        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(this.getString(R.string.dialog_title_post));
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        //背景色を変更
        this.setViewColor();

    }

    /**
     * Viewからビットマップを生成する。
     * @param context コンテキスト
     * @param view ビットマップ化するView。
     * @return 生成したビットマップ。
     */
    public Bitmap  createDrawableFromView(Context context, View view) {
       DisplayMetrics displayMetrics = new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
       view.setLayoutParams(new ViewGroup.LayoutParams(
               ViewGroup.LayoutParams.WRAP_CONTENT,
               ViewGroup.LayoutParams.WRAP_CONTENT));
       // Raw pixel counts are passed as measure specs, which carry no explicit mode bits. The
       // resulting measured size decides the bitmap size, and it must not be zero or createBitmap
       // throws.
       view.measure( displayMetrics.widthPixels, displayMetrics.heightPixels);
       view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
       view.buildDrawingCache();
       // ARGB_8888 keeps transparency; the memory used is width × height × 4 bytes.
       Bitmap bitmap = Bitmap.createBitmap(
               view.getMeasuredWidth(),
               view.getMeasuredHeight(),
               Bitmap.Config.ARGB_8888);
       Canvas canvas = new Canvas(bitmap);
       view.draw(canvas);
       return bitmap;
    }

    /**
     * 画面の背景の色を設定する。
     */
    private void setViewColor(){
        ColorUtil colorUtil = ColorUtil.getInstance();
        int theme01 = colorUtil.getThemeColor01();
        headerLayout.setBackgroundResource(theme01);
    }

    //戻るボタン
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isClickEvent is never reset here, which is fine because the activity finishes.
            if(!isClickEvent){
                isClickEvent = true;
                finish();
            }
        }
    };

    //リクエストコールバック
    private Request.Callback requestCallback = new Request.Callback(){
        @Override
        public void onCompleted(Response response) {
            // Runs on the main thread once the async upload finishes, whether it succeeded or
            // failed.
            if(pd.isShowing()){
                pd.dismiss();
            }

            hideKeyboard();

            FacebookRequestError error = response.getError();
            //投稿成功
            if(error == null){
                Toast.makeText(
                        getApplicationContext(),
                        FacebookActivity.this.getString(R.string.toast_facebook_post_success),
                        Toast.LENGTH_SHORT).show();
                // Closes the screen only on success; after a failure the user can edit the text
                // and post again.
                finish();
            }else{
                //投稿失敗
                Toast.makeText(
                        getApplicationContext(),
                        FacebookActivity.this.getString(R.string.toast_facebook_post_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }};

    //ステータスコールバック
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(final Session session, final SessionState state, final Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };




    //セッションステータスの変化を受け取る
    private void onSessionStateChange(final Session session, final SessionState state, final Exception exception){
        //ログイン状態の場合
        if(state.isOpened()){
        //ログイン状態でない場合
        }else if(state.isClosed()){

        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UiLifecycleHelper has to receive every lifecycle event, including this result, so the
        // Facebook login flow can finish; each override forwards its event.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    //目標値メッセージ生成
    private String makeSetGoalText(){
        //設定中の目標値取得
        SharedPreferences sp = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
        int stepGoal = sp.getInt(ElefitPreference.STEPS_GOAL.name(), 1000);

        //目標日付取得
        Calendar cal = Calendar.getInstance();
        return this.getString(R.string.share_goal_setting_message,
                stepGoal,
                cal.get(Calendar.YEAR),
                String.format("%02d", cal.get(Calendar.MONTH)+1),
                String.format("%02d", cal.get(Calendar.DAY_OF_MONTH))
                );
    }

    //目標達成メッセージ生成
    private String makeClearGoalText(){
        SharedPreferences sp = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
        int stepGoal = sp.getInt(ElefitPreference.STEPS_GOAL.name(), 1000);

        //達成日付取得
        Calendar cal = Calendar.getInstance();

        return this.getString(R.string.share_step_goal_message,
                stepGoal,
                cal.get(Calendar.YEAR),
                String.format("%02d", cal.get(Calendar.MONTH)+1),
                String.format("%02d", cal.get(Calendar.DAY_OF_MONTH))
                );
    }

    private void hideKeyboard(){
        try{
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() can be null when no view has focus; the resulting exception is
            // caught and ignored.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch(Exception e){
        }
    }
}
