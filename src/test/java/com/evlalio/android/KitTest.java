package com.evlalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.ExHorzListView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.KeyboardEventLayout;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.SleepAchievementArcView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.StraightLineView;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.DataIntervalDialogFragment;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.DataIntervalRadioDialogFragment;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.GraphModel;
import jp.co.velbemex.android.elefitsdk.defs.Interval;

/** The pieces that nothing in the program calls, used as a caller would (issue: pieces). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A host of the data-interval dialogs. */
    public static class IntervalActivity extends Activity implements DataIntervalDialogFragment.DataIntervalDialogListener,
            DataIntervalRadioDialogFragment.DataIntervalDialogListener {
        /**
         * Records each reported interval in order, so the test can check both dialogs in one list.
         */
        final List<Interval> chosen = new ArrayList<Interval>();

        @Override
        public void onDataIntervalPositiveClicked(DialogFragment dialog, Interval interval) {
            chosen.add(interval);
        }
    }

    @Test
    public void applicationStartsRunsLowOnMemoryAndTerminatesWithTheKit() {
        // Application here is the kit's own class. attach gives it a base context first, as the
        // system does before onCreate.
        Application app = new Application();
        ReflectionHelpers.callInstanceMethod(android.app.Application.class, app, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, context));
        app.onCreate();
        assertNotNull(Kit.getContext());
        Object first = Resource.getDrawable(R.drawable.profile_menu);
        // The second call returns the same object, so the drawable is cached.
        assertSame(first, Resource.getDrawable(R.drawable.profile_menu));
        app.onLowMemory();
        // After onLowMemory the cache is dropped and a new drawable is made.
        assertNotEquals(first, Resource.getDrawable(R.drawable.profile_menu));
        app.onTerminate();
        // onTerminate clears the context set in onCreate.
        assertNull(Kit.getContext());
    }

    private static void layout(View list) {
        // Exactly 200 x 50, so with 30 px items about seven fit and the rest need scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 50);
    }

    @Test
    public void horizontalListShowsItemsSideBySideScrollsAndReportsItsEnds() {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            items.add("item" + i);
        }
        ExHorzListView list = new ExHorzListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = new TextView(getContext());
                v.setText(getItem(position));
                v.setMinimumWidth(30);
                v.setMaxWidth(30);
                // Fixed at 30 px so child positions are predictable: the second child starts at
                // 30.
                v.setWidth(30);
                return v;
            }
        });
        final List<String> ends = new ArrayList<String>();
        list.setListener(new ExHorzListView.SplitReadNotificationListener() {
            @Override
            public void onLeftEnd() {
                ends.add("left");
            }

            @Override
            public void onRightEnd() {
                ends.add("right");
            }
        });
        layout(list);
        assertEquals("item0", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(30, list.getChildAt(1).getLeft());

        // A negative distance at the left edge reports the left end. The layout that follows lays
        // the children out again after the scroll.
        list.onScroll(null, null, -10, 0);
        assertEquals(Arrays.asList("left"), ends);
        layout(list);

        list.onScroll(null, null, 45, 0);
        layout(list);
        assertEquals("item1", ((TextView) list.getChildAt(0)).getText().toString());
        // 45 px in, item0 (0..30) is gone, and item1, which started at 30, now starts at 30 - 45 =
        // -15.
        assertEquals(-15, list.getChildAt(0).getLeft());

        // This is far beyond the 20 x 30 = 600 px of content, so the view stops at its right edge
        // with item19 last.
        list.onScroll(null, null, 10000, 0);
        layout(list);
        assertEquals("item19", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
        list.onScroll(null, null, 10, 0);
        // Each end is reported once across all the scrolls above.
        assertEquals(Arrays.asList("left", "right"), ends);
    }

    @Test
    public void dataIntervalDialogsCheckTheGivenIntervalAndReportTheTappedOne() {
        IntervalActivity host = Robolectric.buildActivity(IntervalActivity.class).setup().get();
        Bundle args = new Bundle();
        // The dialogs read the preselected interval's id under Interval's simple name as the key.
        args.putInt(Interval.class.getSimpleName(), Interval.MINUTE_5.getId());
        DataIntervalDialogFragment list = new DataIntervalDialogFragment();
        list.setArguments(args);
        list.show(host.getFragmentManager(), "list");
        idle();
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        int checked = context.getResources().getColor(R.color.header_background_0);
        // Position 1 carries the checked background for the given MINUTE_5; tapping position 0
        // reports MINUTE_15.
        assertEquals(checked, ((ColorDrawable) rows.getAdapter().getView(1, null, rows).getBackground()).getColor());
        rows.performItemClick(null, 0, 0);
        idle();
        assertEquals(Arrays.asList(Interval.MINUTE_15), host.chosen);
        // After a tap the dialog is either removed or no longer showing.
        assertTrue(!list.isAdded() || !list.getDialog().isShowing());

        // The same bundle is reused with the key overwritten, so the radio dialog starts with
        // MINUTE_15 checked.
        args.putInt(Interval.class.getSimpleName(), Interval.MINUTE_15.getId());
        DataIntervalRadioDialogFragment radio = new DataIntervalRadioDialogFragment();
        radio.setArguments(args);
        radio.show(host.getFragmentManager(), "radio");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.radio_data_interval_15)).isChecked());
        dialog.findViewById(R.id.radio_data_interval_1).performClick();
        idle();
        // The list dialog's pick stays first and the radio pick is appended.
        assertEquals(Arrays.asList(Interval.MINUTE_15, Interval.MINUTE_1), host.chosen);
    }

    @Test
    public void linesArcsAndTheKeyboardLayoutDrawAndReportAsTheirCodeSays() {
        GraphModel low = new GraphModel();
        low.y = 2;
        GraphModel high = new GraphModel();
        Bitmap bitmap = Bitmap.createBitmap(400, 160, Bitmap.Config.ARGB_8888);
        // Points go low, high, low, with low.y = 2 and high.y at its default, drawn across a 400 x
        // 160 bitmap.
        new StraightLineView(context, Arrays.asList(low, high, low)).draw(new Canvas(bitmap));
        // from the bottom at the left to the top in the middle
        assertNotEquals(0, bitmap.getPixel(2, 140));
        assertNotEquals(0, bitmap.getPixel(180, 8));
        // Nothing is drawn below the peak in the middle: the line is not filled underneath.
        assertEquals(0, bitmap.getPixel(180, 140));

        Bitmap arc = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new SleepAchievementArcView(context, 100, 100, 150).draw(new Canvas(arc));
        // 100% (150 is clamped) runs from 295 degrees round to 245: the left side is drawn, the top is the gap
        assertNotEquals(0, arc.getPixel(2, 50));
        // The top falls in the gap and the centre is empty, so only a ring segment is painted.
        assertEquals(0, arc.getPixel(50, 2));
        assertEquals(0, arc.getPixel(50, 50));

        KeyboardEventLayout layout = new KeyboardEventLayout(context);
        final List<String> events = new ArrayList<String>();
        layout.setKeyboardListener(new KeyboardEventLayout.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                events.add("shown");
            }

            @Override
            public void onKeyboardHidden() {
                events.add("hidden");
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(layout);
        idle();
        // Drops the events from the first layout, so only the two changes below are counted.
        events.clear();
        int height = layout.getHeight();
        // the keyboard takes 300 px, then goes away
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height - 300, View.MeasureSpec.EXACTLY));
        // Shrinking by 300 px reads as the keyboard being shown. Measuring back at full height
        // reads as hidden, and both are delivered once the looper idles.
        layout.layout(0, 0, 300, height - 300);
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        idle();
        assertEquals(Arrays.asList("shown", "hidden"), events);
    }
}
