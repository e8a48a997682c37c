package jp.co.velbemex.android.elefit_fujitsu.walk;

import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.agreeAndFinishFirstRun;
import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.idle;
import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.next;
import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.waitFor;
import static jp.co.velbemex.android.elefit_fujitsu.walk.StepsTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import courseserver.CourseServer;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.CalendarUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.ClearCourseView;
import jp.co.velbemex.android.elefit_fujitsu.walk.common.Consts;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.DistanceUnit;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.FbFlag;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;

/** The virtual course: list, detail, joining, progress, points and clearing (issue: course). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseTest {

    /** Steps for one km at the default height of 170 cm */
    private static final double STEPS_PER_KM = 100000 / (170 * 0.42);

    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Rule
    public final org.junit.rules.TestRule middayZone = AppBaseTest.middayZone();
    /**
     * Started in setUp and stopped in tearDown, so each test downloads from its own server.
     */
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the course server and any screen exist, so every activity built below starts
        // past the first run.
        agreeAndFinishFirstRun(context);
        // The assertions depend on this stub: two courses with Riverside Path first, a 5.0 km
        // course, and Bridge at 1.2 km.
        server = CourseServer.start(Consts.VIRTUAL_COURSE_INFO_URL, new File("stubs/virtual_course.json"));
    }

    @After
    public void tearDown() {
        // In noConnectionShowsAMessageAndNoList the server has already been stopped, so this is a
        // second stop on it.
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The list fills after the download, so this waits for an adapter. The adapter is set even
     * when the download fails, since the no-connection test reads a count of 0 from it.
     */
    private VirtualCourseSelectActivity openList() {
        VirtualCourseSelectActivity select = Robolectric.buildActivity(VirtualCourseSelectActivity.class).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.courseSelect_listView);
        waitFor(() -> list.getAdapter() != null);
        return select;
    }

    /** Joins the first course through the list and its detail, returning the detail screen. */
    private VirtualCourseDetailActivity join() {
        VirtualCourseSelectActivity select = openList();
        ListView list = (ListView) select.findViewById(R.id.courseSelect_listView);
        // performItemClick needs a row view, so one is taken from the adapter. Position and id are
        // both 0, which is the first course.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The detail activity must be built from this intent, since it carries the chosen course.
        Intent toDetail = next(select);
        VirtualCourseDetailActivity detail = Robolectric.buildActivity(VirtualCourseDetailActivity.class, toDetail).setup().get();
        // Start sets RESULT_OK on the detail. Handing that result back to the list must make the
        // list finish with RESULT_OK too.
        detail.findViewById(R.id.courseDetail_button_start).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(select).receiveResult(toDetail, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        return detail;
    }

    /**
     * Minutes added by walkKm so far, so each row gets a later log_date than the one before. A row
     * with an existing log_date replaces that row, as the hour's row does in the points test.
     */
    private int walks;

    /** A step log row a minute later than the last one */
    private void walkKm(double km) {
        // Example: walkKm(4.0) writes ceil(4.0 × 1400.56) = 5603 steps, where STEPS_PER_KM =
        // 100000 / 71.4 ≈ 1400.56. Rounding up keeps the distance from falling short of km.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, ++walks);
        DBUtil.updateStepLog(context, Arrays.asList(log(now, (int) Math.ceil(km * STEPS_PER_KM))));
    }

    /**
     * The last child of the root is the topmost overlay. An empty root also gives null, because
     * getChildAt(-1) is null.
     */
    private ClearCourseView shown(FrameLayout root) {
        Object last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof ClearCourseView ? (ClearCourseView) last : null;
    }

    @Test
    public void selectButtonListsTheDownloadedCourses() {
        ActivityController<AppActivity> main = Robolectric.buildActivity(AppActivity.class).setup();
        // Lets the main screen finish its start-up work before the button is clicked.
        idle();
        main.get().findViewById(R.id.virsual_course_button_selectCourse).performClick();
        assertEquals(VirtualCourseSelectActivity.class.getName(), next(main.get()).getComponent().getClassName());

        // next only yields the intent, so the list activity is built here on its own.
        ListView list = (ListView) openList().findViewById(R.id.courseSelect_listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Riverside Path", list.getAdapter().getItem(0));
        assertEquals("Castle Road", list.getAdapter().getItem(1));
    }

    @Test
    public void noConnectionShowsAMessageAndNoList() {
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        VirtualCourseSelectActivity select = openList();
        assertEquals(0, ((ListView) select.findViewById(R.id.courseSelect_listView)).getAdapter().getCount());
        assertEquals(context.getString(R.string.virtual_course_download_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheCourseAndItsMapAndStartJoinsIt() {
        // Set before joining so the detail formats in miles: 5.0 km / 1.609344 ≈ 3.107, shown as
        // 3.11mile.
        PreferenceUtil.getSharedPreferences(context).edit().putString(ElefitPreference.UNIT_DISTANCE.name(), DistanceUnit.MILE.getDispName()).commit();
        VirtualCourseDetailActivity detail = join();
        assertEquals("Riverside Path", text(detail, R.id.courseDetail_textView_courseName));
        assertEquals("3.11mile", text(detail, R.id.courseDetail_textView_totalDistance));
        assertEquals("About 2 h", text(detail, R.id.courseDetail_textView_time));
        assertEquals("3 points", text(detail, R.id.courseDetail_textView_points));
        assertNotNull(detail.findViewById(R.id.map));

        assertTrue(ActivityVirtualCourseUtil.isJoined(context));
        // A new main screen reads the joined course from storage. The next point is the first one,
        // Bridge.
        ActivityController<AppActivity> main = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        assertEquals("Riverside Path", text(main.get(), R.id.virtualCourse_textView_courseName));
        assertEquals("Next: Bridge", text(main.get(), R.id.virtualCourse_textView_nextPoint));
    }

    @Test
    public void passingPointsAndTheGoalShowTheirViewsOnceAndEndTheCourse() {
        // the hour's row as synced before the start, and again after it: only the steps since count
        Calendar hour = CalendarUtil.adjustTimeQuarterToHour(Calendar.getInstance());
        // 3000 steps are already in the hour's row when the course starts.
        DBUtil.updateStepLog(context, Arrays.asList(log(hour, 3000)));
        join();
        // This uses the same log_date, so it rewrites the row with 3000 + 1681 steps, of which
        // only 1681 ≈ 1.2 km count. Bridge is reached and 5.0 − 1.2 = 3.8 km remain.
        DBUtil.updateStepLog(context, Arrays.asList(log(hour, 3000 + (int) Math.ceil(1.2 * STEPS_PER_KM))));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity app = controller.get();
        final FrameLayout root = (FrameLayout) app.findViewById(R.id.appInfo_rootView);
        // The point view is added only after the main screen checks progress, so the test waits
        // for it.
        waitFor(() -> shown(root) != null);
        ClearCourseView point = shown(root);
        assertEquals("Bridge reached!", ((TextView) point.findViewById(R.id.clearCourse_textView_point)).getText().toString());
        assertEquals("3.8km", ((TextView) point.findViewById(R.id.clearCourse_textView_nextDistance)).getText().toString());
        assertEquals("Walked: 1.2km", text(app, R.id.virtualCourse_textView_walked));

        point.findViewById(R.id.clearCourse_btn_share).performClick();
        Intent share = next(app);
        assertEquals(ShareSNSActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(FbFlag.CLEAR_POINT.getId(), share.getIntExtra(ParamsKey.FB_FLAG.name(), -1));
        assertEquals("Bridge", ((VirtualCourseData) share.getSerializableExtra(ParamsKey.COURSE_POINT_INFO.name())).getPointNameEn());
        assertEquals(3.8, share.getDoubleExtra(ParamsKey.COURSE_DISTANCE_KM.name(), 0), 0.01);
        point.findViewById(R.id.clearCourse_btn_close).performClick();
        assertNull(point.getParent());

        // once per point
        ActivityVirtualCourseUtil.checkArchivedPoint(app, root);
        assertNull(shown(root));

        // 1.2 + 4.0 = 5.2 km passes the 5.0 km goal, so the next check shows the goal view and
        // ends the course.
        walkKm(4.0);
        ActivityVirtualCourseUtil.checkArchivedPoint(app, root);
        ClearCourseView goal = shown(root);
        assertEquals(context.getString(R.string.clear_course_clearText),
                ((TextView) goal.findViewById(R.id.clearCourse_textView_point)).getText().toString());
        assertFalse(ActivityVirtualCourseUtil.isJoined(context));
        goal.findViewById(R.id.clearCourse_facebookButton).performClick();
        Intent fb = next(app);
        assertEquals(FacebookActivity.class.getName(), fb.getComponent().getClassName());
        assertEquals(FbFlag.CLEAR_COURSE.getId(), fb.getIntExtra(ParamsKey.FB_FLAG.name(), -1));
        assertEquals("Riverside Path", fb.getStringExtra(ParamsKey.FB_C_NAME_EN.name()));
        // This is the whole course length, not the distance walked.
        assertEquals(5.0, fb.getDoubleExtra(ParamsKey.COURSE_DISTANCE_KM.name(), 0), 0.01);
        // the banner names the course that has just ended
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, fb).setup().get();
        assertTrue(GoalsTest.hasWords(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                facebook.findViewById(R.id.facebook_imageView)).getDrawable()).getBitmap()));
    }

    @Test
    public void quittingAsksThenEndsTheCourse() {
        join();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Lets the course page finish loading before the screen is rebuilt.
        idle();
        // turning the handset rebuilds the screen, the course page in it
        controller.recreate();
        idle();
        AppActivity app = controller.get();
        // the screen's own fragments are its two pages; the course's content belongs to its page
        assertEquals(2, app.getSupportFragmentManager().getFragments().size());
        app.findViewById(R.id.virtualCourse_button_interruption).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ActivityVirtualCourseUtil.isJoined(context));
        // After quitting, the course page is back in its not-joined form with the select button.
        assertNotNull(app.findViewById(R.id.virsual_course_button_selectCourse));
        assertNull(ActivityVirtualCourseUtil.getCourseSummaryData(context));
    }


}
