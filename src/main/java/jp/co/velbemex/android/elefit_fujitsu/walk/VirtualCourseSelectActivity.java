package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.common.Consts;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseInfo;

/**
 * 仮想コースの選択. Lists the courses of the course file; a course opens its detail, and a course
 * started there returns RESULT_OK.
 */
public class VirtualCourseSelectActivity extends AppBaseActivity {

	/**
	 * Request code of the course detail screen; onActivityResult acts only on this code.
	 */
	private static final int ID_COURSE_DETAIL = 1;

	private ListView listView;
	/**
	 * courses and points are parallel lists: entry i of each belongs to row i of the list view, so
	 * both are filled and cleared together.
	 */
	private final List<VirtualCourseInfo> courses = new ArrayList<VirtualCourseInfo>();
	private final List<List<VirtualCourseData>> points = new ArrayList<List<VirtualCourseData>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_virtual_course_select);
		findViewById(R.id.view_header).setBackgroundResource(ColorUtil.getInstance().getThemeColor01());
		((TextView) findViewById(R.id.text_header_title)).setText(R.string.view_title_select_virtual_course);
		findViewById(R.id.btn_ok).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.courseSelect_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isClickEvent blocks a second tap from opening a second detail screen;
				// AppBaseActivity clears it in onResume.
				if (!isClickEvent) {
					isClickEvent = true;
					// The app-level point list is set before the detail screen opens because
					// startVirtualCourse takes the course points from it.
					ElefitApplication.getInstance().setVirtualCourseDataList(points.get(position));
					ElefitApplication.getInstance().setCurrentVirtualCourseInfo(courses.get(position));
					Intent intent = new Intent(VirtualCourseSelectActivity.this, VirtualCourseDetailActivity.class);
					intent.putExtra("info", courses.get(position));
					startActivityForResult(intent, ID_COURSE_DETAIL);
				}
			}
		});
		new DownloadTask().execute(Consts.VIRTUAL_COURSE_INFO_URL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the detail screen means a course was started there, so it is passed on to
		// this screen's caller and this screen closes.
		if (requestCode == ID_COURSE_DETAIL && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	private void showCourses(String json) {
		List<String> names = new ArrayList<String>();
		try {
			// A missing key or a bad value in any course fails the whole file, and an empty string
			// from a failed download fails here too.
			JSONArray array = new JSONObject(json).getJSONArray("courses");
			for (int i = 0; i < array.length(); i++) {
				VirtualCourseInfo info = ActivityVirtualCourseUtil.parseCourseInfo(array.getJSONObject(i));
				courses.add(info);
				points.add(ActivityVirtualCourseUtil.parseCourseData(array.getJSONObject(i).getJSONArray("point_list")));
				// Only a default locale equal to Locale.JAPAN shows the Japanese name; every other
				// locale, including other Japanese variants, gets the English one.
				names.add(Locale.JAPAN.equals(Locale.getDefault()) ? info.getCourseName() : info.getCourseNameEn());
			}
		} catch (Exception e) {
			// All three lists are cleared so that no half-parsed list is shown and the parallel
			// lists stay aligned.
			courses.clear();
			points.clear();
			names.clear();
			Toast.makeText(this, R.string.virtual_course_download_error, Toast.LENGTH_SHORT).show();
		}
		// The adapter is set even after an error, so the list is shown empty.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/** コース情報ファイルの取得 */
	private class DownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			try {
				// Runs off the main thread; any network or read failure returns null.
				HttpURLConnection con = (HttpURLConnection) new URL(urls[0]).openConnection();
				InputStream in = con.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				in.close();
				return out.toString("UTF-8");
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String json) {
			// null becomes "", which fails to parse in showCourses and so shows the download error
			// toast.
			showCourses(json == null ? "" : json);
		}
	}
}
