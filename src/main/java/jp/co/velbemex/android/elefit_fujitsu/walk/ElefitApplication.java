package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Calendar;
import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.def.Period;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseInfo;
import jp.co.velbemex.android.elefitsdk.db.DeviceInfo;

/**
 * アプリケーション固有の値を保持する。
 *
 */
public class ElefitApplication extends Application{

    /** 自身のインスタンス. */
    private static ElefitApplication instance;

    /** 現在日時. */
    private Calendar currentCalendar;

    /** 現在の表示対象期間. */
    private Period currentPeriod;

    //*** グラフ描画用の画像 ***
    private Bitmap sleepDetailGraphBitmap;
    private Bitmap stepsAchievementCircle;
    private Bitmap sleepAchievementCircle;
    private Bitmap courseAchievementCircle;
    private Bitmap stepsDailyGraphBar;
    private Bitmap sleepDailyGraphBar;

    //*** データ保持用データ ***
    /** 仮想コース定義情報のリスト. */
    private List<VirtualCourseData> virtualCourseDataList;
    /** 選択中コース情報. */
    private VirtualCourseInfo currentVirtualCourseInfo;

    /** 現在接続している端末. */
    private DeviceInfo currentConnectDevice;

    /**
     * Fragmentを再描画させるかどうかのフラグ。
     *  true:再描画させる false:再描画させないの2値。
     */
    private boolean isReloadFragment = false;

    @Override
    public void onCreate(){
        // Set before anything else so getInstance() returns this object from the first callback
        // after onCreate; before that point it returns null.
        instance = this;
        // Captured once at startup; it only changes through setCurrentCalendar, so it does not
        // advance on its own while the process lives.
        this.currentCalendar = Calendar.getInstance();
    }

    @Override
    public void onTerminate(){
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
    }

    /**
     * このクラスのインスタンスを取得します。
     *
     * @return このクラスのインスタンス
     */
    public static ElefitApplication getInstance() {
        // Null until onCreate has run in this process.
        return ElefitApplication.instance;
    }

    public Period getCurrentPeriod() {
        return currentPeriod;
    }

    public void setCurrentPeriod(Period currentPeriod) {
        this.currentPeriod = currentPeriod;
    }


    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public void setCurrentCalendar(Calendar currentCalendar) {
        this.currentCalendar = currentCalendar;
    }

    public DeviceInfo getCurrentConnectDevice(){
        return currentConnectDevice;
    }

    public void setCurrentConnectDevice(DeviceInfo currentConnectDevice) {
        this.currentConnectDevice = currentConnectDevice;
    }

    public Bitmap getSleepDetailGraphBitmap(){
        // A cached bitmap that was recycled elsewhere is decoded again rather than handed back,
        // since drawing a recycled bitmap fails. The other graph getters follow the same rule.
        if (sleepDetailGraphBitmap == null
                || sleepDetailGraphBitmap.isRecycled()) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            // Default options, so the resource is scaled for screen density as BitmapFactory does
            // by default.
            sleepDetailGraphBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graph_line_gradation, opt);
        }
        return sleepDetailGraphBitmap;
    }

    public Bitmap getStepsAchievementCircle(){
        if (stepsAchievementCircle == null
                || stepsAchievementCircle.isRecycled()) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            stepsAchievementCircle = BitmapFactory.decodeResource(getResources(), R.drawable.graph_circle_steps_gray, opt);
        }
        return stepsAchievementCircle;
    }

    public Bitmap getSleepAchievementCircle(){
        if (sleepAchievementCircle == null
                || sleepAchievementCircle.isRecycled()) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            sleepAchievementCircle = BitmapFactory.decodeResource(getResources(), R.drawable.graph_circle_sleep_gray, opt);
        }
        return sleepAchievementCircle;
    }

    public Bitmap getCourseAchievementCircle(){
        if (courseAchievementCircle == null
                || courseAchievementCircle.isRecycled()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            courseAchievementCircle = BitmapFactory.decodeResource(getResources(), R.drawable.graph_circle_virtual_gray, opt);
        }
        return courseAchievementCircle;
    }

    public Bitmap getSleepDailyGraphBar(){
        if (sleepDailyGraphBar == null
                || sleepDailyGraphBar.isRecycled()) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            sleepDailyGraphBar = BitmapFactory.decodeResource(getResources(), R.drawable.graph_bar_gradation_sleep, opt);
        }
        return sleepDailyGraphBar;
    }

    public Bitmap getStepsDailyGraphBar(){
        if (stepsDailyGraphBar == null
                || stepsDailyGraphBar.isRecycled()) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            stepsDailyGraphBar = BitmapFactory.decodeResource(getResources(), R.drawable.graph_bar_gradation_steps_2, opt);
        }
        return stepsDailyGraphBar;
    }

    public List<VirtualCourseData> getVirtualCourseDataList() {
        return virtualCourseDataList;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here.
     */
    public void setVirtualCourseDataList(
            List<VirtualCourseData> virsualCourseDataList) {
        this.virtualCourseDataList = virsualCourseDataList;
    }

    public VirtualCourseInfo getCurrentVirtualCourseInfo() {
        return currentVirtualCourseInfo;
    }

    public void setCurrentVirtualCourseInfo(VirtualCourseInfo currentVirtualCourseInfo) {
        this.currentVirtualCourseInfo = currentVirtualCourseInfo;
    }

    public void setReloadFragment(boolean isReloadFragment){
        this.isReloadFragment = isReloadFragment;
    }

    /**
     * Nothing in this class clears the flag; whoever reads it and acts on it must reset it with
     * setReloadFragment(false).
     */
    public boolean isReloadFragment(){
        return this.isReloadFragment;
    }
}
