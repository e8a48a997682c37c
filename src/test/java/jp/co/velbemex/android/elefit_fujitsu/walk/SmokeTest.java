package jp.co.velbemex.android.elefit_fujitsu.walk;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void agreementStarts() {
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.agreement_button_ok));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
    }
}
