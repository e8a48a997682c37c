package jp.co.velbemex.android.elefit_fujitsu.walk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the walking app from its launcher entry: mvn -B -q test -Dtest=WalkStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkStart {

    @Test
    public void start() throws Exception {
        Activity activity = Screen.launch("jp.co.velbemex.android.elefit_fujitsu.walk");
        Screen.show(activity, "walk-start");
        // With nothing set up in this test, the launcher entry is expected to open the agreement
        // screen first.
        assertTrue(activity instanceof AgreementActivity);
    }
}
