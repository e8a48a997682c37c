package com.belnonex.mobile_phone.pedometer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.velbemex.android.elefit_fujitsu.walk.Screen;

/** Starts the handset's pedometer from its launcher entry: mvn -B -q test -Dtest=PedometerStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PedometerStart {

    @Test
    public void start() throws Exception {
        // Must come before the launch; the @After method uninstalls it, so no later test starts
        // with this handset in place.
        Handset.install(RuntimeEnvironment.getApplication());
        Activity activity = Screen.launch(Handset.PACKAGE);
        Screen.show(activity, "pedometer-start");
        // The launcher entry has to land on the settings screen.
        assertTrue(activity instanceof PedometerSettings);
    }

    @After
    public void takeTheSensorBack() throws Exception {
        Handset.uninstall();
    }
}
