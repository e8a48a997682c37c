package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.DistanceUnit;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseInfo;

/**
 * Shows one virtual course: name, distance, time and points, plus a fixed map of the route with
 * start, point and goal pins. Start saves the course as the active one and returns RESULT_OK to
 * the caller.
 */
public class VirtualCourseDetailActivity extends AppBaseActivity {

    private static final String TAG = VirtualCourseDetailActivity.class.getSimpleName();

    private RelativeLayout rootView;

    private LinearLayout headerLayout;
    private TextView titleView;

    private Button backButton;
    private Button saveButton;
    private Button startButton;

    private RelativeLayout courseNameLayout;
    private View separator;
    private TextView courseName;
    private TextView totalDistance;
    private TextView time;
    private TextView points;

    private VirtualCourseInfo courseInfo;
    private List<VirtualCourseData> detailList;
    private List<VirtualCourseData> list;

    // 地図
    private GoogleMap map;
    private SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_virtual_course_detail);

        // Course point list kept by the application; null when none is loaded, which selects the
        // summary distance below.
        detailList = ElefitApplication.getInstance().getVirtualCourseDataList();

        // ヘッダーレイアウト
        headerLayout = (LinearLayout) findViewById(R.id.view_header);
        headerLayout.setBackgroundResource(ColorUtil.getInstance().getThemeColor01());

        // タイトル
        titleView = (TextView) findViewById(R.id.text_header_title);
        titleView.setText(getString(R.string.view_title_detail_virtual_course));
        Util.fixTextViewFontSize(this, titleView);

        // 戻るボタン
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backListener);

        // 保存ボタンは非表示にする。
        saveButton = (Button) findViewById(R.id.btn_ok);
        saveButton.setVisibility(View.INVISIBLE);

        rootView = (RelativeLayout) findViewById(R.id.rootView);

        // 前画面から受け取ったデータ
        Intent intent = getIntent();
        // Without the "info" extra only the header and back button are set up; the course views,
        // map and colors are skipped.
        courseInfo = (VirtualCourseInfo) intent.getSerializableExtra("info");
        if (courseInfo != null) {

            // コース名
            courseNameLayout = (RelativeLayout) findViewById(R.id.courseDetail_courseNameLayout);
            separator = (View) findViewById(R.id.courseDetail_view_separator);

            courseName = (TextView) findViewById(R.id.courseDetail_textView_courseName);

            // 日本語ロケールの時は日本語のコース名、それ以外は英語のコース名。
            if (Locale.JAPAN.equals(Locale.getDefault())) {
                courseName.setText(courseInfo.getCourseName()); // JPの場合、CourseName
            } else {
                courseName.setText(courseInfo.getCourseNameEn()); // ENの場合、CourseName(EN)
            }

            // 距離
            totalDistance = (TextView) findViewById(R.id.courseDetail_textView_totalDistance);

            SharedPreferences sp = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), MODE_PRIVATE);
            // The stored unit is compared by display name; with no saved value it defaults to
            // kilometers.
            String distUnit = sp.getString(ElefitPreference.UNIT_DISTANCE.name(), DistanceUnit.KM.getDispName());

            // Without a point list, the summary distance is shown to one decimal. With one, the
            // last point's cumulative total is shown to two decimals, since that list ends at the
            // goal.
            if (distUnit.equals(DistanceUnit.KM.getDispName())) {   // KM
                if (detailList == null) {
                    totalDistance.setText(String.format("%.1f", courseInfo.getDistance()) + distUnit);
                } else {
                    double d = detailList.get(detailList.size() - 1).getTotalDistance();
                    totalDistance.setText(String.format("%.2f", d) + distUnit);
                }
            } else { // MILE
                if (detailList == null) {
                    // Distances are stored in kilometers and converted only for display; about 10
                    // km shows as 6.2 in miles.
                    totalDistance.setText(String.format("%.1f", Util.kmToMile(courseInfo.getDistance())) + distUnit);
                } else {
                    double d = detailList.get(detailList.size() - 1).getTotalDistance();
                    totalDistance.setText(String.format("%.2f", Util.kmToMile(d)) + distUnit);
                }
            }

            //所要時間
            time = (TextView) findViewById(R.id.courseDetail_textView_time);
            // The time is rounded to a whole number; 42.6 is shown as 43.
            time.setText(getString(R.string.detail_course_time_count, String.format("%.0f", courseInfo.getTime())));

            // ポイント数
            points = (TextView) findViewById(R.id.courseDetail_textView_points);
            points.setText(getString(R.string.detail_course_points_count, courseInfo.getPoints()));

            // スタートボタン
            startButton = (Button) findViewById(R.id.courseDetail_button_start);
            startButton.setOnClickListener(startButtonClickListener);

            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map can be null here, for example when map services are unavailable; then only
            // the text part is shown.
            map = mapFragment.getMap();

            if (map != null) {
                // Clears anything already on the map so pins are not added twice.
                map.clear();

                // このアクティビティにて、スクロールとズーム機能はキャンセルする。
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);

                // ピンをタップした場合は、ナビゲーションは表示しない
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    // Returning true consumes the tap, which stops the default info window and
                    // camera move.
                    @Override
                    public boolean onMarkerClick(Marker arg0) {

                        // 誘導ナビゲーションは無効にした。
                        return true;
                    }
                });

                // 仮想コース情報
                list = ActivityVirtualCourseUtil.getCourseDetailData(VirtualCourseDetailActivity.this);

                // コースラインを描く
                PolylineOptions line = makeCourseLine();

                // The line goes on before the pins so markers are drawn on top of it.
                map.addPolyline(line);

                // コースのポイントピンを表示する
                addPointPin();

                // コースのスタートピンを表示する
                addStartPin();

                // コースのゴールピンを表示する
                addGoalPin();

                // 地図をセンターに合わせる
                fitMapCenter();

            }

            // Colors and fonts are applied only inside this branch, since separator and the course
            // views are found only when course info exists.
            setColor();

            fixFontSize(rootView);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * These fixed colors are set after the header was given the theme color in onCreate, so the
     * header ends up with theme_header.
     */
    private void setColor() {

        // テーマ背景色
        int theme_header = getResources().getColor(R.color.theme_header);
        int theme_line_blue_1 = getResources().getColor(R.color.theme_line_blue_1);
        int theme_background_blue_1 = getResources().getColor(R.color.theme_background_blue_1);
        int theme_text_blue_1 = getResources().getColor(R.color.theme_text_blue_1);

        headerLayout.setBackgroundColor(theme_header);
        separator.setBackgroundColor(theme_line_blue_1);
        courseNameLayout.setBackgroundColor(theme_background_blue_1);

        // テーマ文字色
        courseName.setTextColor(theme_text_blue_1);
        totalDistance.setTextColor(theme_text_blue_1);
        time.setTextColor(theme_text_blue_1);
        points.setTextColor(theme_text_blue_1);

    }

    /**
     * Backkey
     */
    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // Guards against a second tap calling finish again while the screen is closing.
            if (!isClickEvent) {
                isClickEvent = true;

                finish();
            }

        }
    };

    /**
     * 地図をセンターに合わせる
     */
    private void fitMapCenter() {

        // 地図をセンターに合わせる
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(courseInfo.getCenterLatitude(), courseInfo.getCenterLongitude()))
                .zoom(courseInfo.getDetailZoom()).bearing(0F).tilt(0F).build();

        // moveCamera jumps without animation; the zoom comes from the course's own detail setting.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));

    }

    /**
     * 仮想コースのラインを作成する
     */
    private PolylineOptions makeCourseLine() {

        PolylineOptions line = new PolylineOptions();
        // Points join in list order, so the route is only correct if the list is ordered from
        // start to goal.
        line.color(getResources().getColor(R.color.themeColor_blue_05));

        if (list != null) {

            for (VirtualCourseData data : list) {

                LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                line.add(latLng);

            }

        }

        return line;

    }

    /**
     * 通過点のピンを表示する
     */
    private void addPointPin() {

        if (list != null) {

            for (VirtualCourseData data : list) {

                // 通過点のみ表示
                if (data.getPointName() != null && !data.getPointName().equals("")) {

                    // Points with index 0 or the last index get the large start and goal pins
                    // instead of a small one.
                    if (data.getIndex() == 0) {
                        continue;
                    }

                    // This compares the stored index with the list size, so it assumes indexes run
                    // from 0 in list order.
                    if (data.getIndex() == list.size()-1) {
                        continue;
                    }

                    LatLng position = new LatLng(data.getLatitude(), data.getLongitude());

                    BitmapDescriptor descripter = BitmapDescriptorFactory.fromResource(R.drawable.pin_blue_small);

                    MarkerOptions options = new MarkerOptions();
                    options.position(position);
                    options.icon(descripter);

                    map.addMarker(options);

                }

            }

        }

    }

    /**
     * スタート地点のピンを表示する
     */
    private void addStartPin() {

        if (list != null) {

            // The first element is treated as the start point.
            VirtualCourseData data = list.get(0);
            LatLng position = new LatLng(data.getLatitude(), data.getLongitude());

            BitmapDescriptor descripter = BitmapDescriptorFactory.fromResource(R.drawable.pin_blue_large_start);

            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.icon(descripter);

            map.addMarker(options);

        }

    }

    /**
     * ゴール地点のピンを表示する
     */
    private void addGoalPin() {

        if (list != null) {

            // The last element is treated as the goal point.
            VirtualCourseData data = list.get(list.size() - 1);
            LatLng position = new LatLng(data.getLatitude(), data.getLongitude());

            BitmapDescriptor descripter = BitmapDescriptorFactory.fromResource(R.drawable.pin_blue_large_goal);

            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.icon(descripter);

            map.addMarker(options);

        }

    }

    /**
     * スタートボタンクリックイベント
     */
    private View.OnClickListener startButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // 仮想コースのデータを文字列に変換し、保持する。
            String courseInfoJsonStr = ActivityVirtualCourseUtil.convDataToStringBySummary(courseInfo);

            // 仮想コース開始情報を保持する。
            ActivityVirtualCourseUtil.startVirtualCourse(VirtualCourseDetailActivity.this, courseInfo.getCourseId(), courseInfoJsonStr);

            // リストに値を返す。
            Intent returnIntent = new Intent();
            // RESULT_OK tells the calling list that a course was started.
            setResult(RESULT_OK, returnIntent);
            finish();

        }
    };

    /**
     * 画面のFontサイズを修正する
     */
    private void fixFontSize(View view) {

        // TextViewのフォントサイズ修正
        if (view instanceof TextView) {
            // Visits every view under the root, adjusting fonts by view type and then recursing
            // into each child of a ViewGroup.
            TextView textView = (TextView) view;
            Util.fixTextViewFontSize(this, textView);
        }

        // EditTextのフォントサイズ修正
        else if(view instanceof EditText) {
            EditText editText = (EditText) view;
            Util.fixTextViewFontSize(this, editText);
        }

        // RadioButtonのフォントサイズ修正
        else if(view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            Util.fixTextViewFontSize(this, radioButton);
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                fixFontSize(vg.getChildAt(i));
            }
        }
    }

}
