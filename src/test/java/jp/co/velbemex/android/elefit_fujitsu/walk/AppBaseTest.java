package jp.co.velbemex.android.elefit_fujitsu.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.GenderType;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

/** Onboarding, profile, slide menu, help, privacy policy and version (issue: app base). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppBaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs what is posted to the main looper, including dialog and broadcast work.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a test in a time zone where it is now about noon, so that the hours of today and the
     * hour before are on the same day whenever the tests run.
     */
    public static org.junit.rules.TestRule middayZone() {
        // Saves the default zone before each test and puts it back after, which also undoes
        // changes a test makes itself.
        return new org.junit.rules.ExternalResource() {
            private java.util.TimeZone previous;

            @Override
            protected void before() {
                previous = java.util.TimeZone.getDefault();
                // Hours to add to UTC so that local time is 12:mm. With the UTC hour from 0 to 23,
                // this lies between -11 and +12.
                int offset = 12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
                // Etc/GMT names carry the reversed sign. At 05:20 UTC the offset is +7 and the
                // zone is Etc/GMT-7, which is UTC+7, so it is 12:20 there.
                java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(
                        offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
            }

            @Override
            protected void after() {
                java.util.TimeZone.setDefault(previous);
            }
        };
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // Ten seconds of wall time, since background threads do not follow the paused main looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // Gives background threads time to run; idle alone only drains the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent next(Activity activity) {
        // Takes the intent off the recorded queue; returns null when nothing was started since the
        // last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void agreeAndFinishFirstRun(Context context) {
        // commit writes at once, so an activity built right after reads the agreement as shown and
        // the first run as done.
        PreferenceUtil.getSharedPreferences(context).edit()
                .putBoolean(ElefitPreference.IS_AGREEMENT_SHOWN.name(), true)
                .putBoolean(ElefitPreference.INIT.name(), false).commit();
    }

    @Test
    public void agreementOkStoresTheFlagAndGoesOnBehindTheHandsetCheck() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // the handset check stays in force: this test device is not a supported handset
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        agreement.findViewById(R.id.agreement_button_ok).performClick();
        // OK starts the first-run screen and finishes the agreement, even while the handset dialog
        // shows.
        assertEquals(InitialStartActivity.class.getName(), next(agreement).getComponent().getClassName());
        assertTrue(agreement.isFinishing());

        // the next launch goes straight on
        AgreementActivity again = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals(InitialStartActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void agreementCancelClosesWithoutTheFlag() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.agreement_button_cancel).performClick();
        assertTrue(agreement.isFinishing());
        // Cancel starts nothing and leaves the agreement flag unset.
        assertNull(next(agreement));
        assertFalse(PreferenceUtil.getSharedPreferences(context).getBoolean(ElefitPreference.IS_AGREEMENT_SHOWN.name(), false));
    }

    @Test
    public void firstRunGoesThroughProfileGoalAndFinishToTheMainScreen() {
        InitialStartActivity start = Robolectric.buildActivity(InitialStartActivity.class).setup().get();
        start.findViewById(R.id.initialStart_start_button).performClick();
        Intent toProfile = next(start);
        assertEquals(InitialProfileSettingActivity.class.getName(), toProfile.getComponent().getClassName());

        InitialProfileSettingActivity profile = Robolectric.buildActivity(InitialProfileSettingActivity.class, toProfile).setup().get();
        profile.findViewById(R.id.btn_ok).performClick();
        Intent toGoal = next(profile);
        assertEquals(InitialGoalSettingActivity.class.getName(), toGoal.getComponent().getClassName());

        InitialGoalSettingActivity goal = Robolectric.buildActivity(InitialGoalSettingActivity.class, toGoal).setup().get();
        goal.findViewById(R.id.btn_ok).performClick();
        // The goal screen asks for confirmation; its positive button leads on to the finish
        // screen.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent toFinish = next(goal);
        assertEquals(InitialFinishActivity.class.getName(), toFinish.getComponent().getClassName());

        InitialFinishActivity finish = Robolectric.buildActivity(InitialFinishActivity.class, toFinish).setup().get();
        finish.findViewById(R.id.finish_button).performClick();
        assertEquals(AppActivity.class.getName(), next(finish).getComponent().getClassName());

        // once done, the start screen opens the main screen directly
        InitialStartActivity again = Robolectric.buildActivity(InitialStartActivity.class).setup().get();
        assertEquals(AppActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void startScreenImportsDataCsvFromItsOwnFolderOnly() throws Exception {
        Calendar from = Calendar.getInstance();
        // 1700000000000 to 1700007200000 ms is two hours, covering both CSV rows at 1700000000 and
        // 1700003600 seconds.
        from.setTimeInMillis(1700000000000L);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(1700007200000L);
        // another app's file in shared storage is not read
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), context.getFilesDir()}) {
            // Shared storage comes first and its launch must import nothing. The app's files
            // folder comes second.
            File csv = new File(dir, "data.csv");
            csv.getParentFile().mkdirs();
            FileWriter w = new FileWriter(csv);
            w.write("date,steps,cal,light,deep\n1700000000,120,5,0,0\n1700003600,300,11,1,0\n");
            w.close();
            // Zero before each launch; on the second pass this shows the shared-storage file was
            // not imported.
            assertEquals(0, DBUtil.getStepLogList(context, from, to).size());
            Robolectric.buildActivity(InitialStartActivity.class).setup();
        }

        List<StepLog> logs = DBUtil.getStepLogList(context, from, to);
        assertEquals(2, logs.size());
        // Index 1 is the later row: 300 steps with light sleep 1.
        assertEquals(300, logs.get(1).log_step);
        assertEquals(1, logs.get(1).light_sleep);
    }

    @Test
    public void profileShowsThePrefsAndSavesAPickedPictureThatTheMenuShows() throws Exception {
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.APRIL, 12, 12, 0);
        PreferenceUtil.getSharedPreferences(context).edit().putInt(ElefitPreference.HEIGHT.name(), 181)
                .putLong(ElefitPreference.BIRTHDAY.name(), birthday.getTimeInMillis())
                .putInt(ElefitPreference.GENDER.name(), GenderType.FEMALE.getId()).commit();
        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
        assertEquals("181cm", ((EditText) profile.findViewById(R.id.profileSetting_editText_height)).getText().toString());
        // No weight was stored, so 63kg is the value shown without one.
        assertEquals("63kg", ((EditText) profile.findViewById(R.id.profileSetting_editText_weight)).getText().toString());
        assertEquals("1990/04/12", ((EditText) profile.findViewById(R.id.profileSetting_editText_birthday)).getText().toString());
        assertEquals(context.getString(R.string.profile_setting_sex_female),
                ((EditText) profile.findViewById(R.id.edittext_gender)).getText().toString());

        // a picture comes back from the gallery (the document picker)
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A 300 x 200 red picture, wider than it is tall, to show how the screen reshapes it.
        photo.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.profileSetting_imageView_userMask).performClick();
        // Item 0 is the gallery, and the screen must ask for the picture through
        // ACTION_OPEN_DOCUMENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = next(profile);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        final ImageView user = (ImageView) profile.findViewById(R.id.profileSetting_imageView_user);
        // Kept to detect the change, since the picture is loaded off the main thread.
        final android.graphics.drawable.Drawable before = user.getDrawable();
        waitFor(() -> user.getDrawable() != before);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) profile.findViewById(R.id.profileSetting_imageView_user)).getDrawable()).getBitmap();
        // The screen reduces the 300 px width to 200 and leaves the corner transparent, with the
        // centre still red.
        assertEquals(200, shown.getWidth());
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.RED, shown.getPixel(100, 100));

        // the camera writes to the row it was given and returns an intent without a URI
        Robolectric.setupContentProvider(mediastore.HandsetMediaStore.class, android.provider.MediaStore.AUTHORITY);
        // Registers a provider under the MediaStore authority, so the output URI carried by the
        // camera intent can be opened for writing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        profile.findViewById(R.id.profileSetting_imageView_userMask).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = next(profile);
        // Blue this time, to tell the camera result from the gallery one.
        photo.eraseColor(Color.BLUE);
        out = (FileOutputStream) context.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // A blue centre shows the picture came from the row named in EXTRA_OUTPUT, since the
        // result intent carries no data.
        waitFor(() -> ((android.graphics.drawable.BitmapDrawable) user.getDrawable()).getBitmap().getPixel(100, 100) == Color.BLUE);

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        profile.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // OK stores the icon at the 200 px width it was shown at.
        assertEquals(200, PreferenceUtil.getIcon(context).getWidth());

        agreeAndFinishFirstRun(context);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        app.findViewById(R.id.btn_menu).performClick();
        ImageView menuImage = (ImageView) app.findViewById(R.id.slideMenu_userCircleImage);
        // The slide menu shows the stored icon.
        assertEquals(200, ((android.graphics.drawable.BitmapDrawable) menuImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void slideMenuOpensClosesAndOpensItsScreens() {
        // Skips the agreement and first run, so AppActivity stays open.
        agreeAndFinishFirstRun(context);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity app = controller.get();
        View menu = app.findViewById(R.id.slideMenu_userLayout);
        assertFalse(menu.isShown());
        app.findViewById(R.id.btn_menu).performClick();
        assertTrue(menu.isShown());
        // Back first closes the open menu and does not finish the screen.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShown());
        assertFalse(app.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        int[] items = {R.id.slideMenu_userLayout, R.id.slideMenu_flagLayout, R.id.slideMenu_privacyPolicyLayout};
        Class<?>[] screens = {ProfileSettingActivity.class, GoalSettingActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < items.length; i++) {
            app.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), next(app).getComponent().getClassName());
            // a second tap before the screen comes back starts nothing
            app.findViewById(items[i]).performClick();
            assertNull(next(app));
            // Pausing and resuming brings the screen back, after which the next item can start its
            // screen.
            controller.pause().resume();
        }

        // help: offline shows the network toast, online opens the help page
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.findViewById(R.id.slideMenu_helpLayout).performClick();
        assertEquals(context.getString(R.string.slidemenu_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(next(app));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        app.findViewById(R.id.slideMenu_helpLayout).performClick();
        assertEquals(HelpActivity.class.getName(), next(app).getComponent().getClassName());
        controller.pause().resume();

        app.findViewById(R.id.slideMenu_versionLayout).performClick();
        idle();
        TextView version = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_appVersion_textView_appVersion);
        assertEquals("ver.1.0.0", version.getText().toString());

        // ten taps on the icon copy the database into the app's own folder, not into shared storage
        View icon = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_appVersion_imageView_icon);
        // Ten taps copy the database, and the copy must match the original byte count.
        for (int i = 0; i < 10; i++) {
            icon.performClick();
        }
        // A non-empty source makes the size comparison meaningful.
        long size = context.getDatabasePath("elefit_fujitsu.db").length();
        assertTrue(size > 0);
        assertEquals(size, new File(context.getExternalFilesDir(null), "elefit_fujitsu.db").length());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "elefit_fujitsu.db").exists());
    }

    @Test
    public void helpAndPrivacyPagesLoadTheirUrls() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("http://app.example/help/", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("http://app.example/privacy_policy/", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    @org.robolectric.annotation.Config(fontScale = 1.5f)
    public void textKeepsTheLayoutsSizeWhateverTheFontScaleAndHowOftenTheScreenResumes() {
        ActivityController<ProfileSettingActivity> profile = Robolectric.buildActivity(ProfileSettingActivity.class).setup();
        TextView title = (TextView) profile.get().findViewById(R.id.text_header_title);
        float density = context.getResources().getDisplayMetrics().density;
        // 18 times density: the 1.5 font scale does not enlarge the title.
        assertEquals(18 * density, title.getTextSize(), 0.01);
        // Two resumes in a row show the size does not grow with each one.
        profile.pause().resume();
        profile.pause().resume();
        assertEquals(18 * density, title.getTextSize(), 0.01);
    }


}
