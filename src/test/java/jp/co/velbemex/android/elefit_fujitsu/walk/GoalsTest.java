package jp.co.velbemex.android.elefit_fujitsu.walk;

import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.idle;
import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.FbFlag;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;

/** Goal setting and sharing a goal (issue: goals). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoalsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** More than one colour: the banner holds its words. */
    static boolean hasWords(android.graphics.Bitmap banner) {
        for (int x = 0; x < banner.getWidth(); x++) {
            for (int y = 0; y < banner.getHeight(); y++) {
                if (banner.getPixel(x, y) != banner.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void goalScreenEditsSavesSharesAndReturnsOk() {
        GoalSettingActivity goal = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
        // These are the defaults with nothing saved: 10000 steps and 6 hours of sleep.
        assertEquals("10000", text(goal, R.id.goalSetting_textView_steps));
        assertEquals("6:00", text(goal, R.id.goalSetting_textView_sleep));

        // never below the minimum goal
        for (int i = 0; i < 12; i++) {
            // The clicks beyond the floor must leave the goal at 1000.
            goal.findViewById(R.id.goalSetting_button_stepsMinus).performClick();
        }
        assertEquals("1000", text(goal, R.id.goalSetting_textView_steps));
        // One step up from the floor gives 2000, the steps goal saved below.
        goal.findViewById(R.id.goalSetting_button_stepsPlus).performClick();

        // the sleep dialog: hours 1 to 12, minutes in quarters
        goal.findViewById(R.id.goalSetting_textView_sleep).performClick();
        idle();
        AlertDialog sleep = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker hours = (NumberPicker) sleep.findViewById(R.id.numberPicker1);
        NumberPicker quarters = (NumberPicker) sleep.findViewById(R.id.numberPicker2);
        assertEquals(1, hours.getMinValue());
        assertEquals(12, hours.getMaxValue());
        // The minute values are 0, 15, 30 and 45, so value 2 below means 30 minutes and gives
        // 7:30.
        assertEquals("45", quarters.getDisplayedValues()[3]);
        hours.setValue(7);
        quarters.setValue(2);
        sleep.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("7:30", text(goal, R.id.goalSetting_textView_sleep));

        // OK saves the goals and opens the share dialog. The result is set only once that dialog
        // is closed.
        goal.findViewById(R.id.btn_ok).performClick();
        idle();
        SharedPreferences sp = PreferenceUtil.getSharedPreferences(context);
        assertEquals(2000, sp.getInt(ElefitPreference.STEPS_GOAL.name(), 0));
        assertEquals(7, sp.getInt(ElefitPreference.SLEEP_GOAL_HOUR.name(), 0));
        assertEquals(30, sp.getInt(ElefitPreference.SLEEP_GOAL_MINUTE.name(), 0));

        // the share dialog: closing it returns OK
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(goal).getResultCode());
        assertTrue(goal.isFinishing());

        // the saved goals come back next time
        GoalSettingActivity again = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
        // A new screen reads these values back from preferences.
        assertEquals("2000", text(again, R.id.goalSetting_textView_steps));
        assertEquals("7:30", text(again, R.id.goalSetting_textView_sleep));
    }

    @Test
    public void firstRunGoalScreenStartsAtTheDefaults() {
        // A saved 4000 must not show here, because the first-run screen opens at the defaults.
        PreferenceUtil.getSharedPreferences(context).edit().putInt(ElefitPreference.STEPS_GOAL.name(), 4000).commit();
        InitialGoalSettingActivity goal = Robolectric.buildActivity(InitialGoalSettingActivity.class).setup().get();
        assertEquals("10000", text(goal, R.id.goalSetting_textView_steps));
        assertEquals("6:00", text(goal, R.id.goalSetting_textView_sleep));
    }

    @Test
    public void shareButtonsOpenTheShareScreensWithTheGoalFlag() {
        GoalSettingActivity goal = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
        goal.findViewById(R.id.btn_ok).performClick();
        idle();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // The two arrays pair up by index. Each button on the same dialog opens its own screen,
        // and both pass SETTING_GOAL.
        int[] buttons = {R.id.dialog_shareGoal_btn_share, R.id.dialog_shareGoal_imageView_facebook};
        Class<?>[] screens = {ShareSNSActivity.class, FacebookActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent intent = next(goal);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(FbFlag.SETTING_GOAL.getId(), intent.getIntExtra(ParamsKey.FB_FLAG.name(), -1));
        }
    }

    @Test
    public void shareScreenBuildsTheGoalPictureAndTextAndStartsTheChooser() throws Exception {
        // This is the goal shared below, so the text must read 8000 steps.
        PreferenceUtil.getSharedPreferences(context).edit().putInt(ElefitPreference.STEPS_GOAL.name(), 8000).commit();
        // Granted so the picture can be written to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a provider under the MediaStore authority so the insert and the queries below
        // reach it.
        Robolectric.setupContentProvider(mediastore.HandsetMediaStore.class, android.provider.MediaStore.AUTHORITY);
        Intent intent = new Intent(context, ShareSNSActivity.class).putExtra(ParamsKey.FB_FLAG.name(), FbFlag.SETTING_GOAL.getId());
        ShareSNSActivity share = Robolectric.buildActivity(ShareSNSActivity.class, intent).setup().get();
        // a second share replaces the first picture and its row
        share = Robolectric.buildActivity(ShareSNSActivity.class, intent).setup().get();
        // The chooser is the second intent read from the share screen; the first is not checked.
        next(share);
        Intent chooser = next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I set my goal of 8000 steps a day"));
        // the picture is saved and kept in the media store with its path
        android.database.Cursor row = context.getContentResolver().query(
                (android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null);
        assertTrue(row.moveToFirst());
        String path = row.getString(row.getColumnIndexOrThrow(android.provider.MediaStore.MediaColumns.DATA));
        // The file name is fixed, which is why the second share overwrites the first.
        assertTrue(path.endsWith("/share_img.jpg"));
        assertTrue(hasWords(android.graphics.BitmapFactory.decodeStream(new java.io.FileInputStream(path))));
        // Two shares leave one media row.
        assertEquals(1, context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
        // The share screen finishes itself once the chooser is started.
        assertTrue(share.isFinishing());
    }

    @Test
    public void facebookScreenShowsTheBannerAndAsksForLoginBeforePosting() {
        Intent intent = new Intent(context, FacebookActivity.class).putExtra(ParamsKey.FB_FLAG.name(), FbFlag.SETTING_GOAL.getId());
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
        assertNotNull(((ImageView) facebook.findViewById(R.id.facebook_imageView)).getDrawable());
        // No one is logged in, so posting first asks for a login.
        facebook.findViewById(R.id.postButton).performClick();
        assertEquals(context.getString(R.string.dialog_message_facebook_login),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
