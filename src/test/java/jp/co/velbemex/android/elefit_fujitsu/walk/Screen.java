package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

/** Starts a program the way its host does, and shows what its screen shows: text on stdout, a PNG in target/. */
public final class Screen {

    /**
     * The class holds static helpers only.
     */
    private Screen() {
    }

    /** Starts the launcher activity of the manifest whose class is in the given package. */
    public static Activity launch(String pkg) throws Exception {
        // Matches the manifest's launcher entries with the same intent a home screen sends.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo info : found) {
            // This is a prefix test, and the first activity whose class name starts with pkg wins.
            // A package that prefixes another package matches both.
            if (info.activityInfo.name.startsWith(pkg)) {
                main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                // Throws ClassCastException if the class found is not an Activity.
                Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                // visible() attaches and lays out the window, so show() gets a decor view with a
                // real width and height.
                return Robolectric.buildActivity(cls, main).setup().visible().get();
            }
        }
        throw new IllegalStateException("no launcher activity in " + pkg);
    }

    /** Prints the texts of the screen (and of a dialog over it) and saves it as target/NAME.png. */
    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException for a width or height of 0, so the activity
        // must already be visible.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Centres the dialog over the screen, then draws it on the same bitmap.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            System.out.println("-- dialog");
            print(d);
        }
        // The target directory must already exist, or this throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved target/" + name + ".png");
    }

    /**
     * Walks the views depth first. An invisible or gone view skips its whole subtree, and empty
     * texts are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
