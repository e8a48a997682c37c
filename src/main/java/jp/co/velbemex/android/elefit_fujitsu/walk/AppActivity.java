package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityStepUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.CalendarUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.LogUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.AppViewPager;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.ClearCourseView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.ClearGoalView;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.Period;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.StepsFragment;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.VirtualCourseBaseFragment;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.VirtualCourseInterruptionDialogFragment;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.PageModel;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.receiver.DataSyncronizeBroadcastReceiver;
import jp.co.velbemex.android.elefit_fujitsu.walk.thread.ExclusiveExecutor;
import jp.co.velbemex.android.elefit_fujitsu.walk.thread.task.DataSyncronize;

/**
 *
 * アプリ画面のベースとなるメインクラス
 */
public class AppActivity extends SlidingMenuBaseActivity
	implements VirtualCourseInterruptionDialogFragment.InterruptionDialogListener
                    ,StepsFragment.Listener {

	private static final String TAG  = AppActivity.class.getSimpleName();

	private SectionsPagerAdapter mSectionsPagerAdapter;

    private boolean flag = false;
	private boolean isInit = true;

	private AppViewPager viewPager;
	private FrameLayout rootView;
	private LinearLayout headerLayout;
	private TextView headerTitleView;

	private int currentPage;
	public Calendar currentCal;
	public boolean isLoadedStepsData;

	public ArrayList<PageModel> stepsDataList;

	public ProgressDialog pd;
	private boolean isCanceled;
	private boolean isUpdate=false;
	public static final int ID_COURSE_LIST=1;

	private VirtualCourseData currentPassPointData = null;

	private View.OnClickListener menuButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps within 100 ms of a handled tap are ignored so the menu is not toggled twice.
			if(!isClickEvent){
				isClickEvent=true;

				openCloseMenu();

				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isClickEvent = false;
					}
				}, 100);
			}
		}
	};

	private View.OnClickListener syncButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isClickEvent){
				isClickEvent=true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    try {
      	    setContentView(R.layout.activity_app_info);

      	    this.rootView = (FrameLayout) this.findViewById(R.id.appInfo_rootView);
      	    // The root consumes every touch its children leave unhandled, so touches on overlay
      	    // views added with addView do not fall through.
      	    this.rootView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
      	    });

            // The theme colour is applied before init builds the header and pager.
            super.refreshColor();
	        this.init(savedInstanceState);

	    } catch (Exception e) {}

        setDataSyncronizeAlarmManager();
        // The handler must exist before onResume queues DataSyncronize, which receives it as its
        // completion callback.
        setDataSyncronizeHandler();

		// The flag is set only after the sync handler exists, so the first sync completion can
		// redraw immediately.
		PreferenceUtil.setGraphDrawFlag(this, true);
	}

    private void setDataSyncronizeAlarmManager() {
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent BootIntent = new Intent(this, DataSyncronizeBroadcastReceiver.class); //インテントを作成
        // PendingIntentの作成
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, BootIntent, PendingIntent.FLAG_UPDATE_CURRENT); 

        // 毎日実行用のアラーム時間設定
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 15);
        cal.set(Calendar.SECOND, 0);

        Calendar nowCal = Calendar.getInstance();
        // If the current time is at or after today's 01:15, the alarm moves to tomorrow. At 09:00
        // it fires next day at 01:15; at 00:30 it fires today at 01:15.
        if(nowCal.before(cal) == false) {
            cal.add(Calendar.DATE, 1);
        }
        

        long alarmStartTime = cal.getTimeInMillis();
        // This is a one-shot alarm that may also fire while the device is idle; this call only
        // schedules the next 01:15 occurrence.
        alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmStartTime , alarmIntent );
        LogUtil.d("Set AlarmManager -> " + cal.getTime().toString());
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();    
    	if(mSectionsPagerAdapter != null)
    		mSectionsPagerAdapter.notifyDataSetChanged();

    	if(this.isUpdate){
    		// The flag is cleared before refreshing so the extra refresh happens once per update.
    		this.isUpdate=false;
    		
    		if(mSectionsPagerAdapter != null)
    			mSectionsPagerAdapter.notifyDataSetChanged();
    	}
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPage",currentPage);
	}

	/**
	 * 初期化処理
	 * @param savedInstanceState
	 */
    private void init(Bundle savedInstanceState) {
    	try {
			ElefitApplication.getInstance().setCurrentCalendar(Calendar.getInstance());
            ElefitApplication.getInstance().setCurrentPeriod(Period.DETAIL);



        	this.mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        	// With no saved state the pager opens on ID_COURSE_LIST, which is position 1, the
        	// StepsFragment page.
        	if(savedInstanceState == null) {
                this.currentPage = ID_COURSE_LIST;
            }else{
                this.currentPage = savedInstanceState.getInt("currentPage");
            }

            this.headerTitleView = (TextView)this.findViewById(R.id.text_header_title);
			Util.fixTextViewFontSize(this.getApplicationContext(), headerTitleView);
            this.setHeaderTitle();

            this.headerLayout = (LinearLayout) this.findViewById(R.id.view_header);
            this.setHeaderThemeColor();

            Button btnMenu=(Button)this.findViewById(R.id.btn_menu);
            btnMenu.setOnClickListener(menuButtonClickListener);

            super.stepsLayout.setOnClickListener(slideMenuStepsClickListener);
            super.courseLayout.setOnClickListener(slideMenuCourseClickListener);

            /**
             * ViewPagerの初期化
             */
			this.viewPager = (AppViewPager) this.findViewById(R.id.pager_content);
			this.viewPager.setOnPageChangeListener(this.pageChangeListener);
			this.viewPager.setAdapter(this.mSectionsPagerAdapter);
			this.viewPager.setCurrentItem(this.currentPage);


    	} catch(Exception e) {}
    }

    private void setHeaderThemeColor() {
    	int header = getResources().getColor(R.color.theme_header);
    	this.headerLayout.setBackgroundColor(header);
    }

    private View.OnClickListener slideMenuStepsClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openCloseMenu();
			// ID_COURSE_LIST equals 1, the steps page in getItem.
			viewPager.setCurrentItem(ID_COURSE_LIST);
		}
	};
	private View.OnClickListener slideMenuCourseClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openCloseMenu();
			// Position 0 is VirtualCourseBaseFragment.
			viewPager.setCurrentItem(0);
		}
	};

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			currentPage = pos;
            setHeaderTitle();
			// Page callbacks go to the steps fragment only after its data has finished loading.
			if(isLoadedStepsData) {
	    		Fragment f = mSectionsPagerAdapter.findFragmentByPosition(viewPager, pos);
	    		if(f instanceof StepsFragment) {
	    			StepsFragment stepsFragment = (StepsFragment)f;
	    			stepsFragment.changePage();
	    			stepsFragment.setChildId();
	    		}else if (f instanceof VirtualCourseBaseFragment) {
				}
			}
		}
    };

    public void showSelectActivity(){
		Intent i = new Intent(this, VirtualCourseSelectActivity.class);
		startActivityForResult(i, ID_COURSE_LIST);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == ID_GOAL_SETTING && resultCode == Activity.RESULT_OK){
            mSectionsPagerAdapter.notifyDataSetChanged();

		}else if(requestCode == ID_PROFILE_SETTING && resultCode == Activity.RESULT_OK){
            super.setProfileImage();
            mSectionsPagerAdapter.notifyDataSetChanged();

		}else if(requestCode == ID_COURSE_LIST && resultCode == Activity.RESULT_OK){
            setHeaderTitle();
            mSectionsPagerAdapter.notifyDataSetChanged();
        }else if( (0xffff & requestCode) == ID_ACTIVE_LOG_EDIT && resultCode == Activity.RESULT_OK){
            mSectionsPagerAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes the first goal or course completion overlay found on the root,
				// and is consumed instead of leaving the screen.
				for(int i=0; i<rootView.getChildCount(); i++) {
					View v = rootView.getChildAt(i);
					if(v != null &&  v.getClass() == ClearGoalView.class || v.getClass() == ClearCourseView.class) {
						this.rootView.removeView(v);
						return true;
					}
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void setViewPagerChildId(int pos) {
		this.viewPager.setChildId(pos);
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogUtil.d("onResume");
		// Back on screen: a redraw that waited while the screen was stopped may run now.
		PreferenceUtil.setGraphDrawFlag(this, true);
		Calendar lastUpdateCalendar = PreferenceUtil.getLastUpdateDataTime(this);
		ExclusiveExecutor executor = ExclusiveExecutor.getInstance();
		// A sync is queued on every resume, starting from the last stored update time; the handler
		// later stores the new time.
		executor.add(new DataSyncronize(this, lastUpdateCalendar, _dataSyncronizeHandler));
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

		Period periodmode = ElefitApplication.getInstance().getCurrentPeriod();
		// Leaving the screen in any period other than DETAIL clears the graph-draw flag, so a
		// sync completion waits in DelayUpdateTask until the screen resumes before redrawing.
		if(periodmode != Period.DETAIL) {
			PreferenceUtil.setGraphDrawFlag(this, false);
		}

	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the window goes away, so it is not left attached
		// to a destroyed activity.
		if(this.pd != null && this.pd.isShowing()) {
			this.pd.dismiss();
			this.pd = null;
		}

		// Drawables are released recursively through the whole tree; an exception on one view
		// skips only that view's subtree.
		cleanupView(rootView);
		mSectionsPagerAdapter = null;

		super.onDestroy();
	}

	/** 前のページに移動 */
	public void prevPage() {
		// The slower factor applies to the scroll started by setCurrentItem and is restored right
		// afterwards for user swipes.
		this.viewPager.setScrollDurationFactor(3.0);
		this.movePage(this.currentPage - 1);
		this.viewPager.setScrollDurationFactor(1.0);
	}

	/** 次のページに移動 */
	public void nextPage() {
		this.viewPager.setScrollDurationFactor(3.0);
		this.movePage(this.currentPage + 1);
		this.viewPager.setScrollDurationFactor(1.0);
	}

	/** 指定したページに移動 */
	private void movePage(int targetPage) {
		// Targets outside 0 to getCount()-1 are ignored, so prevPage on the first page and
		// nextPage on the last do nothing.
		if(targetPage >= 0 && targetPage < this.mSectionsPagerAdapter.getCount()) {
			this.viewPager.setCurrentItem(targetPage);
		}
	}

	/** ヘッダーのタイトルテキストを設定 */
	public void setHeaderTitle(String title) {
		this.headerTitleView.setText(title);
	}

	/** ヘッダーのタイトルテキストを設定 */
	public void setHeaderTitle() {
        Period period=ElefitApplication.getInstance().getCurrentPeriod();
		// Page 0 shows the course title by join state, and page 1 shows the title for the current
		// period. Any other page leaves the title unchanged.
		if(this.currentPage == 0) {
			if(ActivityVirtualCourseUtil.isJoined(this)) {
				this.setHeaderTitle(getString(R.string.view_title_virtual_course_main));
			} else {
				this.setHeaderTitle(getString(R.string.view_title_virtual_course_nojoin));
			}

		}else if(this.currentPage == 1) {

            switch (period) {
                case DETAIL:
                    this.setHeaderTitle(getString(R.string.view_title_step_detail));
                    break;
                case DAY:
                    this.setHeaderTitle(getString(R.string.view_title_step_daily));
                    break;
                case WEEK:
                    this.setHeaderTitle(getString(R.string.view_title_step_weekly));
                    break;
                case MONTH:
                    this.setHeaderTitle(getString(R.string.view_title_step_monthly));
                    break;
            }

		}
	}



	public void changePeriod() {
        //DataBas LoadのFlagとDatabaseList の削除
        this.stepsDataList = null;
        this.isLoadedStepsData = false;
		Period period=ElefitApplication.getInstance().getCurrentPeriod();
		Fragment frag=this.mSectionsPagerAdapter.findFragmentByPosition(this.viewPager, 1);
        // The steps page may not be built yet; then only the cached state is reset.
        if(frag != null){
			if(frag instanceof StepsFragment) {
				StepsFragment stepsFragment = (StepsFragment)frag;
                stepsFragment.showStepsGraphByPeriod(period);
			}
       	}
	}

	public void refreshPage() {
		mSectionsPagerAdapter.notifyDataSetChanged();
	}
	public void addView(View view) {
		this.rootView.addView(view);
	}

	public void removeView(View view) {
		this.rootView.removeView(view);
	}

	private void cleanupView(View view) {
		if(view != null) {
			try {
				if(view instanceof ImageButton) {
					ImageButton ib = (ImageButton)view;
					ib.setImageDrawable(null);
				} else if(view instanceof ImageView) {
					ImageView iv = (ImageView) view;
					iv.setImageDrawable(null);
				}
				view.setBackgroundDrawable(null);

				if(view instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup)view;
					int size = vg.getChildCount();
					for(int i=0; i<size; i++) {
						cleanupView(vg.getChildAt(i));
					}
				}
			} catch(Exception e) {}
		}
	}

	private String makeGoalDate(Calendar cal) {
		// Calendar.MONTH is zero-based, so month index 3 with day 7 yields the year followed by
		// "0307".
		return cal.get(Calendar.YEAR) + String.format("%02d", cal.get(Calendar.MONTH)) + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onInterruptionPositiveClicked(DialogFragment dialog) {
	    ActivityVirtualCourseUtil.endVirtualCourse(this);
        this.setHeaderTitle();
        refreshPage();
	}

    public void loadStepsDetailData(Calendar cal, Calendar startCal, Calendar endCal) {
		// The cast relies on position 1 always producing a StepsFragment in getItem.
		StepsFragment f = (StepsFragment)this.mSectionsPagerAdapter.findFragmentByPosition(this.viewPager, 1);
		f.loadDetailData(cal, startCal, endCal);
	}

    public void loadStepsDailyData(Calendar cal, Calendar startCal, Calendar endCal) {
        StepsFragment f = (StepsFragment)this.mSectionsPagerAdapter.findFragmentByPosition(this.viewPager, 1);
        f.loadDailyData(cal, startCal, endCal);
    }

    public void loadStepsWeeklyData(Calendar cal, Calendar startCal, Calendar endCal) {
        StepsFragment f = (StepsFragment)this.mSectionsPagerAdapter.findFragmentByPosition(this.viewPager, 1);
        f.loadWeeklyData(cal, startCal, endCal);
    }

	private void clearCurrentCalendar() {
		ElefitApplication.getInstance().setCurrentCalendar(Calendar.getInstance());
        this.currentCal = ElefitApplication.getInstance().getCurrentCalendar();
		StepsFragment stepsFragment = (StepsFragment)this.mSectionsPagerAdapter.findFragmentByPosition(this.viewPager, 1);
		stepsFragment.setCurrentCal(this.currentCal);
	}

	private void clearFragmentDataList() {
		this.stepsDataList = null;
		StepsFragment stepsFragment = (StepsFragment)this.mSectionsPagerAdapter.findFragmentByPosition(this.viewPager, 1);
		stepsFragment.setDataList(null);
	}

	private void clearFragmentLoadedFlag() {
		this.isLoadedStepsData = false;
		StepsFragment stepsFragment = (StepsFragment)this.mSectionsPagerAdapter.findFragmentByPosition(this.viewPager, 1);
		stepsFragment.setLoadedFlag(false);
	}

	@Override
	public void onUpdateCurrentCalendar(Calendar cal) {
		// currentCal keeps its own copy of the time, so later changes to cal do not alter it,
		// though the fragment receives cal itself.
		this.currentCal = Calendar.getInstance();
		this.currentCal.setTimeInMillis(cal.getTimeInMillis());
		StepsFragment stepsFragment = (StepsFragment)this.mSectionsPagerAdapter.findFragmentByPosition(this.viewPager, 1);
		stepsFragment.setCurrentCal(cal);
	}

	@Override
	public void onUpdateStepsDataList(ArrayList<PageModel> dataList) {
		this.stepsDataList = dataList;
	}

	@Override
	public void onRequestClearDataList() {
		this.clearFragmentDataList();
	}

	@Override
	public void onUpdateStepsLoadedFlag(boolean flag) {
		isLoadedStepsData = flag;
	}

	@Override
	public void onRequestReloadScreen() {
		this.changePeriod();
		this.setHeaderTitle();
	}

	@Override
	public void debugDataListLog() {
		if(this.stepsDataList != null) {
			for(int i=0; i<this.stepsDataList.size(); i++) {
			}
		}
	}

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every notifyDataSetChanged discard and rebuild both
			// pages, so the many refresh calls here recreate the fragments rather than just redraw
			// them.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch(position) {
			case 0 :
				fragment = new VirtualCourseBaseFragment();
				break;
			case 1 :
				fragment = new StepsFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		public Fragment findFragmentByPosition(ViewPager viewPager, int position) {
			// instantiateItem returns the fragment already attached at this position and creates
			// one only if none exists, so callers get the live page instance.
			return (Fragment) instantiateItem(viewPager, position);
		}
	}

    private Handler _dataSyncronizeHandler;

    private void setDataSyncronizeHandler() {
        _dataSyncronizeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // The stored update time is passed through CalendarUtil.adjustTimeQuarterToHour
                // rather than saved as the raw current time.
                Calendar calendar = CalendarUtil.adjustTimeQuarterToHour(Calendar.getInstance());
                PreferenceUtil.setLastUpdateDataTime(AppActivity.this, calendar);

                // バーチャルコースの自動更新
                ActivityVirtualCourseUtil.checkArchivedPoint(AppActivity.this, rootView);
                // 目標達成チェック処理
                ActivityStepUtil.checkArchivedStep(AppActivity.this, rootView);

                LogUtil.d("画面の描画を開始");
                if(mSectionsPagerAdapter != null) {
                    mSectionsPagerAdapter.notifyDataSetChanged();
                }

                // When the graph-draw flag is off, the refresh is retried every 200 ms until the
                // flag turns on, and only then does the pager redraw.
                if( ! PreferenceUtil.getGraphDrawFlag(AppActivity.this) ) {
                    Handler handler = new Handler();
                    handler.postDelayed(new DelayUpdateTask(), 200);
                }

            }
        };

    }

    /**
     * This task reschedules itself every 200 ms for as long as the graph-draw flag stays false or
     * the adapter is null, and stops after one refresh or once the activity is destroyed.
     */
    private class DelayUpdateTask implements Runnable {

        @Override
        public void run() {
            if( PreferenceUtil.getGraphDrawFlag(AppActivity.this) == true && mSectionsPagerAdapter != null ) {
                LogUtil.d("画面の描画を開始");
                mSectionsPagerAdapter.notifyDataSetChanged();

            } else if (!isDestroyed()) {
                Handler handler = new Handler();
                handler.postDelayed(new DelayUpdateTask(), 200);
            }
        }

    }

}
