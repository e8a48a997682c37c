package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.LogUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.DistanceUnit;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.FbFlag;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseInfo;

/**
 * 目標・コース達成の画像とメッセージをSNSへ共有する画面
 */
public class ShareSNSActivity extends AppBaseActivity {

	private static final String TAG = ShareSNSActivity.class.getSimpleName();
	private static Context context;

	private static final String FILE_NAME = "share_img.jpg";
	private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private static final String PATH = Environment.getExternalStorageDirectory().toString() + "/VELBEMEX/SHARE";

	private LinearLayout headerLayout;

	// 受け取った共有フラグを格納する変数
	private int shareFlag = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		LogUtil.d("Share Activity onCreate");

		// ヘッダー
		headerLayout = (LinearLayout)findViewById(R.id.view_header);

		// 受け取ったフラグ情報を格納
		if(getIntent() != null) {
			// With no extra, the flag defaults to the goal-setting share; the value picks both the
			// image (imgCreate) and the text (sendIntent).
			shareFlag = getIntent().getIntExtra(ParamsKey.FB_FLAG.name(), FbFlag.SETTING_GOAL.getId());
		}
		 /*Ⅰパーミッション確認処理*/

			 // パーミッション確認結果により処理を分け
			 if( ActivityCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE )== PackageManager.PERMISSION_GRANTED ) {
				 // パーミッション許可状態/既に承認済み
				 LogUtil.d("checkSelfPermission OK");

				 // シェア実行
				 sendIntent();
			 }
			 else{
				 // パーミッション非許可状態/承認未
				 // ユーザからパーミッション許可を求めるを行う
					ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1 );
			 }

	}

	/**
	 * ビューをビットマップに変換する
	 *
	 */
	public Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// WRAP_CONTENT params are set first, because a view inflated with a null parent has none,
		// and measure needs them.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The raw screen pixel counts are passed as MeasureSpecs; their mode bits are zero, so
		// this amounts to an UNSPECIFIED measure, and the bitmap takes the view's natural size.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		// The bitmap uses the measured size, not the laid-out screen size, so content beyond the
		// natural size is clipped off.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 投稿画像を保存してメディアに登録する
	 *
	 */
	public Uri addImageAsApplication(ContentResolver cr, Bitmap source) {
		// Every share reuses the single fixed file name, so each call replaces the previous image
		// and its media row.
		long currentTimeMillis = System.currentTimeMillis();
		return addImageAsApplication(cr, FILE_NAME, currentTimeMillis, PATH, FILE_NAME, source, null);
	}

	/**
	 * The static context set in onCreate is used here, so this overload must only be called after
	 * an instance of this activity has been created.
	 */
	public static Uri addImageAsApplication(ContentResolver cr, String name, long dateTaken, String directory, String filename, Bitmap source,
			byte[] jpegData) {
		OutputStream outputStream = null;
		String filePath = directory + "/" + filename;
		try {
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(directory, filename);
			if (file.exists()) {
				if (file.delete()) {
					// The old file is gone from disk, so its media row is removed by matching the
					// DATA path; otherwise the insert below would add a second entry for the same
					// path.
					context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[] { filePath });
				}
			}
			// If createNewFile returns false, nothing is written, yet the method still falls
			// through and inserts a media row for the path.
			if (file.createNewFile()) {
				outputStream = new FileOutputStream(file);
				// When source is null, jpegData is written as is; at least one of the two must be
				// non-null, or the write will throw.
				if (source != null) {
					source.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
				} else {
					outputStream.write(jpegData);
				}
			}
		} catch (FileNotFoundException ex) {
			Log.w(TAG, ex);
			return null;
		} catch (IOException ex) {
			Log.w(TAG, ex);
			return null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {
				}
			}
		}
		// Five of the seven sized entries are filled; the capacity is only a hint, so this is
		// harmless.
		ContentValues values = new ContentValues(7);
		values.put(Images.Media.TITLE, name);
		values.put(Images.Media.DISPLAY_NAME, filename);
		values.put(Images.Media.DATE_TAKEN, dateTaken);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);
		// Returns null when any IOException occurred above, and the caller then shares text only.
		return cr.insert(IMAGE_URI, values);
	}

	private void setViewColor() {
		ColorUtil colorUtil = ColorUtil.getInstance();
		int theme01 = colorUtil.getThemeColor01();
		headerLayout.setBackgroundResource(theme01);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** 目標設定の投稿メッセージを作成する */
	private String makeSetGoalText() {

		SharedPreferences pref = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
		// With no stored goal, 1000 steps is used, the same default as in imgCreate.
		int goalCount = pref.getInt(ElefitPreference.STEPS_GOAL.name(), 1000);
		Calendar cal = Calendar.getInstance();
		// MONTH is zero-based, so 1 is added; both month and day are padded to two digits, e.g.
		// March 5 becomes "03" and "05".
		return getString(R.string.share_goal_setting_message, goalCount, cal.get(Calendar.YEAR), String.format("%02d", (cal.get(Calendar.MONTH) + 1)), String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
	}

	/** 書込メッセージの文書を読み込む */
	private String makeSendText() {

		SharedPreferences pref = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
		int goalCount = pref.getInt(ElefitPreference.STEPS_GOAL.name(), 1000);
		Calendar cal = Calendar.getInstance();
		return getString(R.string.share_goal_setting_message, goalCount, cal.get(Calendar.YEAR), String.format("%02d", (cal.get(Calendar.MONTH) + 1)), String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
	}
	
	/** 書込メッセージ「目標達成」の文書を読み込む */
	private String makeSendText_goal() {

		SharedPreferences pref = PreferenceUtil.getSharedPreferences(this);
		int goalCount = pref.getInt(ElefitPreference.STEPS_GOAL.name(), 1000);
		Calendar cal = Calendar.getInstance();
		return getString(R.string.share_step_goal_message, goalCount, cal.get(Calendar.YEAR), String.format("%02d", (cal.get(Calendar.MONTH) + 1)), String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
	}

	/** コースクリアメッセージの文書を読み込む */
	private String makeClearCourseText(String CourseName) {

		Calendar cal = Calendar.getInstance();
		return getString(R.string.share_clear_course_message, CourseName, cal.get(Calendar.YEAR), String.format("%02d", (cal.get(Calendar.MONTH) + 1)), String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));

	}
	
	/** 経由ポイント到着メッセージの文書を読み込む */
	private String makeArrivePointText(String CourseName, String PointName) {

		Calendar cal = Calendar.getInstance();
		return getString(R.string.share_arrive_point_message, CourseName, PointName, cal.get(Calendar.YEAR), String.format("%02d", (cal.get(Calendar.MONTH) + 1)), String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));

	}
	
	/** 目標達成メッセージの文書を読み込む */
	private String makeClearGoalText() {

		SharedPreferences pref = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
		int goalCount = pref.getInt(ElefitPreference.STEPS_GOAL.name(), 1000);
		Calendar cal = Calendar.getInstance();
		return getString(R.string.share_step_goal_message, goalCount, cal.get(Calendar.YEAR), String.format("%02d", (cal.get(Calendar.MONTH) + 1)), String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
	}
	/********************/
	/** 投稿画像設定 */
	/********************/
	public Bitmap imgCreate(int imgflg, String imgstring) {
		// If the flag is unknown or any step throws, declareView may stay null; the empty catch
		// lets createDrawableFromView be reached with it.
		View declareView = null;
		try {
			SharedPreferences pref = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
			String distUnit = pref.getString(ElefitPreference.UNIT_DISTANCE.name(), DistanceUnit.KM.getDispName());
			int goalCount = pref.getInt(ElefitPreference.STEPS_GOAL.name(), 1000);
			// 投稿Flag値挿入
			switch (imgflg) {
			// 目標設定画像
			case 0:
				// view_goal_declare_jpn.xml / view_goal_declare_eng.xml
	
				// 日本語と日本語以外で、読み込むレイアウトを変更する。
				if (Locale.JAPAN.equals(Locale.getDefault())) {
					// Only the exact ja_JP locale gets the Japanese layout; other Japanese
					// variants get the English one.
					declareView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_goal_declare_jpn, null);
				} else {
					declareView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_goal_declare_eng, null);
				}
				TextView stepText = (TextView) declareView.findViewById(R.id.goalView_textView_step);
				stepText.setIncludeFontPadding(false);
				stepText.setText(String.valueOf(goalCount));
				break;
	
			case 1:
					// 日本語と日本語以外で、読み込むレイアウトを変更する。
					if (Locale.JAPAN.equals(Locale.getDefault())) {
						declareView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_goal_clear_jpn, null);
					} else {
						declareView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_goal_clear_eng, null);
					}
					TextView stepText1 = (TextView) declareView.findViewById(R.id.goalView_textView_step);
					stepText1.setIncludeFontPadding(false);
					stepText1.setText(String.valueOf(goalCount));
					
					break;
	
			case 2:
								// view_course_clear_point.xml
								declareView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_course_clear_point, null);
								 // Case 2 needs both the passed-point extra and the course
								 // summary; if either is null, the NPE is swallowed by the catch
								 // below.
								 VirtualCourseData passedPointData =
										 (VirtualCourseData)getIntent().getSerializableExtra(ParamsKey.COURSE_POINT_INFO.name());
								 VirtualCourseInfo courseInfo =
										 ActivityVirtualCourseUtil.getCourseSummaryData(this);

					
					TextView courseNameText = (TextView) declareView.findViewById(R.id.goalView_textView_courseName);
					TextView pointNameText = (TextView) declareView.findViewById(R.id.goalView_textView_point);
					TextView distanceAndUnitView = (TextView) declareView.findViewById(R.id.goalView_textView_distanceAndUnit);

					// 日本語と日本語以外で、読み込んだ内容を変更する。
					if (Locale.JAPAN.equals(Locale.getDefault())) {
						courseNameText.setText(courseInfo.getCourseName());
						pointNameText.setText(passedPointData.getPointName() + " " + getString(R.string.clear_course_arriveText));
					} else {
						courseNameText.setText(courseInfo.getCourseNameEn());
						pointNameText.setText(passedPointData.getPointNameEn() + " " + getString(R.string.clear_course_arriveText));
					}
					
					// 文字縮小
					Util.shrinkTextView(courseNameText,12);
					Util.shrinkTextView(pointNameText,12);

					// 距離表記を変更。
					// km→マイル
					double distanceKm =
							getIntent().getDoubleExtra(ParamsKey.COURSE_DISTANCE_KM.name(), 0);
					
					// Kilometres are shown as they are; any other unit name is treated as miles
					// and converted. For example, 5.0 km is shown as about 3.1 miles.
					if (distUnit.equals(DistanceUnit.KM.getDispName())) {
						// The unit string is joined straight to the number, e.g. "5.0km".
						distanceAndUnitView.setText(String.format("%.1f", distanceKm) + distUnit);
					} else {
						distanceAndUnitView.setText(String.format("%.1f", Util.kmToMile(distanceKm)) + distUnit);
					}
					
					break;

			case 3:
				// view_course_clear_goal.xml
				declareView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_course_clear_goal, null);

				TextView courseNameTv = (TextView) declareView.findViewById(R.id.goalView_textView_courseName);
				VirtualCourseInfo courseData  =
						ActivityVirtualCourseUtil.getCourseSummaryData(this);
				
				// 日本語と日本語以外で、コース名を切り替える。
				if (Locale.JAPAN.equals(Locale.getDefault())) {
					
					// When no course summary exists, the course name comes from the intent extra
					// for that language; with neither, the view keeps its layout text.
					if(courseData!=null)
					{
						courseNameTv.setText(courseData.getCourseName());
					}else
					{
						String fb_c_name = getIntent().getStringExtra( ParamsKey.FB_C_NAME_JP.name());
						
						if (fb_c_name != null) {
							courseNameTv.setText(fb_c_name);
						}
					}
					
				} else {
					if(courseData!=null)
					{
						courseNameTv.setText(courseData.getCourseNameEn());
					}else
					{
						String fb_c_name = getIntent().getStringExtra( ParamsKey.FB_C_NAME_EN.name());
						if (fb_c_name != null) {
							courseNameTv.setText(fb_c_name);
						}
					}
				}
				
				// 文字縮小
				Util.shrinkTextView(courseNameTv,12);	
				
				TextView distanceNumTv = (TextView) declareView.findViewById(R.id.goalView_textView_distance);	
				TextView distanceUnitTv = (TextView) declareView.findViewById(R.id.goalView_textView_distanceUnit);
			
				// 距離表記を変更。
				// km→マイル
				double sumCourseDistanceKm =
						getIntent().getDoubleExtra(ParamsKey.COURSE_DISTANCE_KM.name(), 0);

				if (distUnit.equals(DistanceUnit.KM.getDispName())) {
					distanceNumTv.setText(String.format("%.1f", sumCourseDistanceKm));
					
				} else {
					distanceNumTv.setText(String.format("%.1f", Util.kmToMile(sumCourseDistanceKm)));
				}

				distanceUnitTv.setText(distUnit);
				
				
				break;
				default:
				if (Locale.JAPAN.equals(Locale.getDefault())) {
					declareView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_goal_declare_jpn, null);
				} else {
					declareView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_goal_declare_eng, null);
				}
				TextView stepText2 = (TextView) declareView.findViewById(R.id.goalView_textView_step);
				stepText2.setIncludeFontPadding(false);
				stepText2.setText(String.valueOf(pref.getInt(ElefitPreference.STEPS_GOAL.name(), 1000)));
				break;
			}
		}catch(Exception e){
			
		}
        return createDrawableFromView(this, declareView);
	}

	/* Ⅱパーミッション許可ユーザー確認メソッド */
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults)
	{
		switch( requestCode )
		{
			// Request code 1 must match the one passed to requestPermissions in onCreate.
			case 1:
			{
				// An empty grantResults means the request was cancelled, and it is handled the
				// same as a denial.
				if( ( grantResults.length > 0 ) && ( grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) )
				{
					// シェア実行
					sendIntent();
				}
				else
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setMessage(R.string.text_share_alert);
					alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
								//「OK」時の処理
					          finish();
						}
					});
					// The dialog cannot be cancelled, so the only way out is OK, which closes the
					// screen.
					alertDialog.setCancelable(false);
					alertDialog.create().show();
				}
			}
			// Case 1 has no break and falls through into default, which only breaks.
			default:
				break;
		}
	}
	/* 3.シェアインテント生成処理メソッド */
	private void sendIntent()
	{

		// Everything from image build to chooser launch sits in one try whose catch is empty;
		// whatever happens, line 487 still runs finish(), so this screen never stays open after a
		// share attempt.
		try {
				// The second argument is not used by imgCreate.
				Bitmap bm = imgCreate(shareFlag, makeSendText());
				ContentResolver cr = getContentResolver();
				Uri imageuri = addImageAsApplication(cr, bm);
				ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
				// Share Viewのタイトル
				builder.setChooserTitle("");
				// These cases must match the flag values used in imgCreate, so that the text and
				// the image describe the same event.
				switch (shareFlag) {
				// 目標設定メッセージ
				case 0:
					builder.setText(makeSendText());
					break;
				case 1:
					builder.setText(makeSendText_goal());
					break;
				case 2:
					VirtualCourseData passedPointData =
							(VirtualCourseData)getIntent().getSerializableExtra(ParamsKey.COURSE_POINT_INFO.name());
					VirtualCourseInfo courseInfo = 
					ActivityVirtualCourseUtil.getCourseSummaryData(this);
					// 日本語と日本語以外で、読み込んだ内容を変更する。
					if (Locale.JAPAN.equals(Locale.getDefault())) {
						builder.setText(makeArrivePointText(courseInfo.getCourseName(),
								passedPointData.getPointName()));
					} else {
						builder.setText(makeArrivePointText(courseInfo.getCourseNameEn(),
								passedPointData.getPointNameEn()));
					}
					break;

				// コースクリア書込メッセージ
				case 3:
					if (Locale.JAPAN.equals(Locale.getDefault())) {
			
						// This fb_c_name may be null, and it is passed to the message format as it
						// stands.
						String fb_c_name = getIntent().getStringExtra( ParamsKey.FB_C_NAME_JP.name());
						
						builder.setText(makeClearCourseText(fb_c_name));
	
					} else {

							String fb_c_name = getIntent().getStringExtra( ParamsKey.FB_C_NAME_EN.name());
					
							builder.setText(makeClearCourseText(fb_c_name));
					}
					
					break;
				default:
					builder.setText(makeSendText());
					break;
				}
				if (imageuri != null) {
					builder.setType("image/jpeg");
					builder.addStream(imageuri);
					LogUtil.d("share root ");
				} else {
					// When the image could not be saved, only the text is shared.
					builder.setType("text/plain");
					
				}
				builder.startChooser();
		}catch(Exception e){
			
		}
		finish();
	}

}
