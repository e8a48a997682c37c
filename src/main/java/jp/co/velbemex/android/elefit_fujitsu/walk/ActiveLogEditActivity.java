package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.velbemex.android.elefit_fujitsu.walk.common.Consts;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ActiveLogStatus;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ColorType;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.TimerPickerQuarter;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.ActiveLogStatusDialogFragment;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.TimePickerQuarterDialogFragment;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;

/**
 * Edits the activity state of a log range. The user picks a start and end date and time (minutes
 * in 15-minute steps) and a status; on confirmation every record in the range is updated.
 */
public class ActiveLogEditActivity extends BaseListActivity
        implements TimePickerQuarterDialogFragment.TimerPickerQuarterDialogListener,
        ActiveLogStatusDialogFragment.ActiveLogStatusDialogListener {

    private static final String TAG = ActiveLogEditActivity.class
            .getSimpleName();

    public static final String INTENT_KEY_TARGET_DATE = "intent_key_target_date";

    /**
     * The list order comes from getListViewItem and must match the order in which the adapter
     * renders rows.
     */
    private enum CATEGORY {
        START_DATE, START_TIME, END_DATE, END_TIME, STATUS
    }

    /**
     * Working copy of the edit; the dialogs change it in place, and only executeActiveLogUpdate
     * writes it to the database.
     */
    private class SettingsData {
        public Calendar start;
        public Calendar end;
        public ActiveLogStatus state;
    }

    // -------------------------------------------------
    // + member
    // -------------------------------------------------
    private ArrayList<CATEGORY> items;
    private SettingsData settingsData;
    private ExArrayAdapter adapter;

    // Time dialog
    private TimePickerQuarterDialogFragment startTimeDialogFragment;
    private TimePickerQuarterDialogFragment endTimeDialogFragment;

    // Mode dialog
    private ActiveLogStatusDialogFragment statusDialogFragment;

    // Date dialog
    private DatePickerDialog startDatePickerDialog;
    private DatePickerDialog endDatePickerDialog;

    // ---------------------------------------------------
    // Lifecycle methods
    // ---------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fragment生成
        startTimeDialogFragment = new TimePickerQuarterDialogFragment();
        endTimeDialogFragment = new TimePickerQuarterDialogFragment();
        statusDialogFragment = new ActiveLogStatusDialogFragment();

        // データ取得
        this.settingsData = initSettingsData();

        // 画面設定
        setHeaderTitle(R.string.activity_active_log_edit_screen_title);

        setup();
    }

    // ---------------------------------------------------
    // + initialize
    // ---------------------------------------------------
    private SettingsData initSettingsData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The caller must supply this extra; a missing extra or missing Calendar causes a
        // NullPointerException here.
        Calendar targetDate = (Calendar) extras
                .getSerializable(INTENT_KEY_TARGET_DATE);

        // Both ends start at midnight of the target day, so the initial range is empty until the
        // user edits it. Each end is cloned separately so the two never share one Calendar object.
        Calendar startDate = (Calendar) targetDate.clone();
        // set(y,m,d,h,m,s) leaves milliseconds untouched, so the target date's milliseconds carry
        // over into both bounds.
        startDate.set(targetDate.get(Calendar.YEAR),
                targetDate.get(Calendar.MONTH),
                targetDate.get(Calendar.DATE), 0, 0, 0);

        Calendar endDate = (Calendar) targetDate.clone();
        endDate.set(targetDate.get(Calendar.YEAR),
                targetDate.get(Calendar.MONTH),
                targetDate.get(Calendar.DATE), 0, 0, 0);

        SettingsData settingsData = new SettingsData();
        settingsData.start = startDate;
        settingsData.end = endDate;
        settingsData.state = Consts.DEFAULT_LOG_EDIT_STATUS;

        return settingsData;
    }

    /**
     * 画面描画
     */
    private void setup() {

        hideDescriptionTop();
        hideDescriptionBottom();

        // リストのアイテムを設定
        items = getListViewItem();

        // Adapterの設定
        adapter = new ExArrayAdapter(this, R.layout.view_base_list_row, items);
        listView.setAdapter(adapter);

        // ListViewのリスナー設定
        listView.setOnItemClickListener(listViewOnItemClickListener);

    }

    // ---------------------------------------------------
    // Implement Abstract methods
    // ---------------------------------------------------
    @Override
    protected ArrayList<CATEGORY> getListViewItem() {
        // リストのアイテム設定
        ArrayList<CATEGORY> items = new ArrayList<CATEGORY>();
        items.add(CATEGORY.START_DATE);
        items.add(CATEGORY.START_TIME);
        items.add(CATEGORY.END_DATE);
        items.add(CATEGORY.END_TIME);
        items.add(CATEGORY.STATUS);

        return items;
    }

    @Override
    protected void save() {

        // An equal start and end passes this check and is saved as a zero-length range.
        boolean startAfterEnd = settingsData.start.after(settingsData.end);
        if (startAfterEnd || !isAvailableTimeWidth()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_title_error);
            builder.setMessage(startAfterEnd
                    ? R.string.dialog_message_edit_active_log_incorrect_time
                    : R.string.dialog_message_edit_active_log_too_long);
            builder.setPositiveButton(R.string.dialog_btn_ok, null);
            builder.create().show();
        } else {
            // 再確認ダイアログ生成
            int time = (int) (getSleepAnalysisTimeWidth() / 1000 / 60);
            String message = String
                    .format(getResources().getString(
                            R.string.dialog_message_edit_active_log_confirm),
                            time / 60, time % 60);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_title_confirm);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.dialog_btn_yes,
                    editConfirmPositiveClickListener);
            builder.setNegativeButton(R.string.dialog_btn_no, null);
            builder.create().show();
        }
    }

    // -------------------------------------------
    // + ListView click listener
    // -------------------------------------------
    /**
     * 各項目のリスナー
     */
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Ignores further taps until the delayed reset below, so one quick double tap cannot
            // open two dialogs.
            if (isClickEvent == false) {
                isClickEvent = true;
            } else {
                return;
            }

            CATEGORY category = adapter.getCategory(position);
            Bundle args = new Bundle();

            int year, month, day, hour, minute;

            switch (category) {
                case START_DATE:
                    // ダイアログ設定
                    year = settingsData.start.get(Calendar.YEAR);
                    month = settingsData.start.get(Calendar.MONTH);
                    day = settingsData.start.get(Calendar.DAY_OF_MONTH);
                    startDatePickerDialog = new DatePickerDialog(
                            ActiveLogEditActivity.this, startOnDateSetListener,
                            year, month, day);
                    // ダイアログ表示
                    startDatePickerDialog.show();
                    break;

                case START_TIME:
                    // ダイアログ設定
                    hour = settingsData.start.get(Calendar.HOUR_OF_DAY);
                    // The time picker works in quarter-hour indexes 0 to 3, so the minute is
                    // divided by 15; for example, 45 becomes 3. Any minutes left over are dropped.
                    minute = settingsData.start.get(Calendar.MINUTE) / 15;
                    args.putInt(TimerPickerQuarter.HOUR.name(), hour);
                    args.putInt(TimerPickerQuarter.MINUTE.name(), minute);

                    // The same fragment instance is reused, so its arguments are replaced before
                    // every show.
                    startTimeDialogFragment.setArguments(args);

                    // ダイアログ表示
                    startTimeDialogFragment.show(getFragmentManager(), TAG);
                    break;

                case END_DATE:
                    // ダイアログ設定
                    year = settingsData.end.get(Calendar.YEAR);
                    month = settingsData.end.get(Calendar.MONTH);
                    day = settingsData.end.get(Calendar.DAY_OF_MONTH);

                    endDatePickerDialog = new DatePickerDialog(
                            ActiveLogEditActivity.this, endOnDateSetListener,
                            year, month, day);

                    // ダイアログ表示
                    endDatePickerDialog.show();
                    break;

                case END_TIME:
                    // ダイアログ設定
                    hour = settingsData.end.get(Calendar.HOUR_OF_DAY);
                    minute = settingsData.end.get(Calendar.MINUTE) / 15;
                    args.putInt(TimerPickerQuarter.HOUR.name(), hour);
                    args.putInt(TimerPickerQuarter.MINUTE.name(), minute);

                    endTimeDialogFragment.setArguments(args);

                    // ダイアログ表示
                    endTimeDialogFragment.show(getFragmentManager(), TAG);
                    break;

                case STATUS:
                    // ダイアログ表示
                    statusDialogFragment.show(getFragmentManager(), TAG);
                    break;

                default:
                    break;
            }

            Handler handler = new Handler();
            // After 500 ms, rows become clickable again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickEvent = false;
                }
            }, 500);
        }

    };

    // -------------------------------------------
    // + DatePicker
    // -------------------------------------------
    private DatePickerDialog.OnDateSetListener startOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // 取得したデータを反映
            settingsData.start.set(Calendar.YEAR, year);
            settingsData.start.set(Calendar.MONTH, monthOfYear);
            settingsData.start.set(Calendar.DATE, dayOfMonth);

            // リスト更新反映
            adapter.notifyDataSetChanged();
        }
    };

    private DatePickerDialog.OnDateSetListener endOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // 取得したデータを反映
            settingsData.end.set(Calendar.YEAR, year);
            settingsData.end.set(Calendar.MONTH, monthOfYear);
            settingsData.end.set(Calendar.DATE, dayOfMonth);

            // リスト更新反映
            adapter.notifyDataSetChanged();
        }
    };

    // ---------------------------------------------------------------
    // + Private methods
    // ---------------------------------------------------------------
    private boolean isAvailableTimeWidth() {
        // Upper limit for the range length in milliseconds; a range is accepted only if it is no
        // longer than this.
        long timeWidthLimit = 1636661632L;
        long timeWidth = getSleepAnalysisTimeWidth();
        return (timeWidth <= timeWidthLimit);
    }

    /**
     * Returns end minus start in milliseconds; the result is negative when the start is after the
     * end.
     */
    private long getSleepAnalysisTimeWidth() {
        long wakeTime = settingsData.start.getTimeInMillis();
        long sleepTime = settingsData.end.getTimeInMillis();

        return (sleepTime - wakeTime);
    }

    // ---------------------------------------------------------------
    // + Listener
    // ---------------------------------------------------------------

    /**
     * 時間選択ダイアログ
     */
    @Override
    public void onTimerPickerQuarterPositiveButtonClicked(
            DialogFragment dialog, int hour, int minute) {
        // The two time dialogs share one callback and are told apart by instance identity.
        if (dialog == startTimeDialogFragment) {
            settingsData.start.set(Calendar.HOUR_OF_DAY, hour);
            // Turns the quarter index back into minutes; for example, 2 becomes 30.
            settingsData.start.set(Calendar.MINUTE, 15 * minute);
        } else if (dialog == endTimeDialogFragment) {
            settingsData.end.set(Calendar.HOUR_OF_DAY, hour);
            settingsData.end.set(Calendar.MINUTE, 15 * minute);
        }
        // リスト更新反映
        adapter.notifyDataSetChanged();
    }

    /**
     * モード選択ダイアログ
     */
    @Override
    public void onActiveLogStatusPositiveClicked(DialogFragment dialog,
                                                 ActiveLogStatus mode) {
        // The adapter redraws from settingsData, so the state stored here is what the row shows.
        settingsData.state = mode;

        // リスト更新反映
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存ダイアログ はい
     */
    private DialogInterface.OnClickListener editConfirmPositiveClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // ステータス変更
            executeActiveLogUpdate();
        }
    };

    // -----------------------------------------
    private void executeActiveLogUpdate() {

        // ステータス変更
        DBUtil.updateActiveStateByRange(this, settingsData.start,
                settingsData.end, settingsData.state.ordinal());

        // 完了Toastを表示して、画面を戻る
        Toast.makeText(this, R.string.toast_active_log_edit_complete,
                Toast.LENGTH_SHORT).show();
        returnActivity(RESULT_OK);
    }

    // ----------------------------------
    // Private class
    // ----------------------------------
    /**
     * ExArrayAdapter
     */
    @SuppressLint("SimpleDateFormat")
    private class ExArrayAdapter extends ArrayAdapter<CATEGORY> {

        private Context context;
        private LayoutInflater inflater;
        private int textViewResourceId;
        private ArrayList<CATEGORY> categories;

        // List
        private TextView captionTextView, valueTextView;
        private ImageView arrowImageView;

        // コンストラクタ
        public ExArrayAdapter(
                Context context, int textViewResourceId,
                ArrayList<CATEGORY> categories) {
            super(context, textViewResourceId, categories);

            this.context = context;
            this.textViewResourceId = textViewResourceId;
            this.categories = categories;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView != null) {
                view = convertView;
            } else {
                // No parent is given when inflating, so layout parameters from the row's root
                // element are not applied.
                view = inflater.inflate(textViewResourceId, null);
            }

            // ListのView
            captionTextView = (TextView) view.findViewById(R.id.textview_caption);
            valueTextView = (TextView) view.findViewById(R.id.textview_value);
            arrowImageView = (ImageView) view.findViewById(R.id.imageview_arrow);

            // 各入力項目ごとに値を設定
            CATEGORY category = items.get(position);
            switch (category) {
                case START_DATE:
                    setupCategoryStartDate(view);
                    break;

                case START_TIME:
                    setupCategoryStartTime(view);
                    break;

                case END_DATE:
                    setupCategoryEndDate(view);
                    break;

                case END_TIME:
                    setupCategoryEndTime(view);
                    break;

                case STATUS:
                    setupCategoryStatus(view);
                    break;

                default:
                    break;
            }

            return view;
        }

        private void setupCategoryStartDate(View view) {

            view.setBackgroundResource(getThemeColor());

            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy/MM/dd");

            captionTextView.setText(R.string.activity_active_log_edit_label_start_date);
            valueTextView.setText(dateSdf.format(settingsData.start.getTime()));
            valueTextView.setTextColor(getResources().getColor(R.color.theme_text_blue_1));
            arrowImageView.setVisibility(View.VISIBLE);
        }

        private void setupCategoryStartTime(View view) {

            view.setBackgroundResource(getThemeColor());

            SimpleDateFormat timeSdf = new SimpleDateFormat("H:mm");

            captionTextView.setText(R.string.activity_active_log_edit_label_start_time);
            valueTextView.setText(timeSdf.format(settingsData.start.getTime()));
            valueTextView.setTextColor(getResources().getColor(R.color.theme_text_blue_1));
            arrowImageView.setVisibility(View.VISIBLE);
        }

        private void setupCategoryEndDate(View view) {

            view.setBackgroundResource(getThemeColor());

            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy/MM/dd");

            captionTextView.setText(R.string.activity_active_log_edit_label_end_date);
            valueTextView.setText(dateSdf.format(settingsData.end.getTime()));
            valueTextView.setTextColor(getResources().getColor(R.color.theme_text_blue_1));
            arrowImageView.setVisibility(View.VISIBLE);
        }

        private void setupCategoryEndTime(View view) {

            view.setBackgroundResource(getThemeColor());

            SimpleDateFormat timeSdf = new SimpleDateFormat("H:mm");

            captionTextView.setText(R.string.activity_active_log_edit_label_end_time);
            valueTextView.setText(timeSdf.format(settingsData.end.getTime()));
            valueTextView.setTextColor(getResources().getColor(R.color.theme_text_blue_1));
            arrowImageView.setVisibility(View.VISIBLE);
        }

        private void setupCategoryStatus(View view) {

            view.setBackgroundResource(getThemeColor());

            captionTextView.setText(R.string.activity_active_log_edit_label_status);
            // Any state not listed here leaves the row's previous text in place, which may be
            // stale on a recycled view.
            switch (settingsData.state) {
                case ACTIVE:
                    valueTextView.setText(R.string.activity_active_log_edit_status_active);
                    break;

                case DEEP_SLEEP:
                    valueTextView.setText(R.string.activity_active_log_edit_status_deep_sleep);
                    break;

                case LIGHT_SLEEP:
                    valueTextView.setText(R.string.activity_active_log_edit_status_light_sleep);
                    break;

                default:
                    break;
            }
            valueTextView.setTextColor(getResources().getColor(R.color.theme_text_blue_1));
            arrowImageView.setVisibility(View.VISIBLE);
        }

        // -----------------------------------------------
        // Private methods
        // -----------------------------------------------
        /**
         * テーマカラー取得
         *
         * @return 背景色のリソースID
         */
        private int getThemeColor() {
            // ===============
            // テーマカラー
            // ===============
            ElefitApplication app = ElefitApplication.getInstance();
            // The colour is read from preferences each time, so a theme change shows up on the
            // next redraw.
            SharedPreferences sp = app.getSharedPreferences(
                    ElefitPreference.ELEFIT_PREFERENCE.name(),
                    MODE_PRIVATE);
            String colorMode = sp.getString(
                    ElefitPreference.COLOR_TYPE.name(), ColorType.TYPE_BLUE.getid());

            int backgroundId;

            if (colorMode.equals(ColorType.TYPE_BLUE.getid())) {
                // 青
                backgroundId = R.color.listview_item_blue;
            } else if (colorMode.equals(ColorType.TYPE_PINK.getid())) {
                // ピンク
                backgroundId = R.color.listview_item_pink;
            } else {
                // グレー
                backgroundId = R.color.listview_item_gray;
            }

            return backgroundId;
        }

        public CATEGORY getCategory(int position) {
            return categories.get(position);
        }
    }

}
