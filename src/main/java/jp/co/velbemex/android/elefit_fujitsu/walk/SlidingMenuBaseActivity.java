package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.navdrawer.SimpleSideDrawer;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.BitmapUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.AppVersionDialogFragment;

/**
 * Base activity that attaches a left slide menu to any screen built with setContentView, and
 * guards its menu items with the shared isClickEvent flag so a fast double tap opens only one
 * screen.
 */
public class SlidingMenuBaseActivity extends AppBaseActivity {

    // ユーザー情報レイアウト
    private LinearLayout userInfoLayout;

    // スライドメニューレイアウト
    protected LinearLayout stepsLayout;
    protected LinearLayout sleepLayout;
    protected LinearLayout courseLayout;
    private LinearLayout flagLayout;
    private LinearLayout helpLayout;
    private LinearLayout privacyPolicyLayout;
    private LinearLayout versionLayout;

    // ユーザ名テキスト
    private TextView userNameView;

    // ユーザ画像
    private ImageView userImage;

    // NavigationDraer
    protected SimpleSideDrawer mNav;

    // RequestCode
    protected final static int ID_PROFILE_SETTING = 100;

    /**
     * Request codes passed to startActivityForResult, so a subclass can tell in onActivityResult
     * which settings screen returned.
     */
    protected final static int ID_GOAL_SETTING = 300;

    public final static int ID_ACTIVE_LOG_EDIT = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void setContentView(int layoutResID) {
        // The content must be set first, because the drawer is created around the activity's
        // current content view.
        super.setContentView(layoutResID);

        // スライドメニューを作成
        mNav = new SimpleSideDrawer(this);
        // The menu views are looked up in the inflated drawer view rather than the activity, since
        // they live in the menu layout.
        View leftView = mNav.setLeftBehindContentView(R.layout.view_slide_menu);

        userInfoLayout = (LinearLayout)leftView.findViewById(R.id.slideMenu_userLayout);
        userImage = (ImageView)leftView.findViewById(R.id.slideMenu_userCircleImage);

        stepsLayout = (LinearLayout)leftView.findViewById(R.id.slideMenu_stepsLayout);
        sleepLayout = (LinearLayout)leftView.findViewById(R.id.slideMenu_sleepLayout);
        courseLayout = (LinearLayout)leftView.findViewById(R.id.slideMenu_courseLayout);
        flagLayout = (LinearLayout)leftView.findViewById(R.id.slideMenu_flagLayout);
        helpLayout = (LinearLayout)leftView.findViewById(R.id.slideMenu_helpLayout);
        privacyPolicyLayout = (LinearLayout)leftView.findViewById(R.id.slideMenu_privacyPolicyLayout);
        versionLayout = (LinearLayout)leftView.findViewById(R.id.slideMenu_versionLayout);

        // This lookup runs on the activity's whole view tree, which by now also contains the
        // drawer.
        userNameView = (TextView)findViewById(R.id.slideMenu_textView_userName);

        // Only these items get listeners here; stepsLayout, sleepLayout and courseLayout are
        // protected so subclasses can attach their own.
        userInfoLayout.setOnClickListener(userClickListener);

        flagLayout.setOnClickListener(flagClickListener);
        helpLayout.setOnClickListener(helpClickListener);
        privacyPolicyLayout.setOnClickListener(privacyPolicyClickListener);
        versionLayout.setOnClickListener(versionClickListener);

        // フォントサイズの修正
        fixFontSize(leftView);
    }

    /**
     * 「ユーザ・画像」
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // The flag stays set while the next screen opens, so further taps are ignored until it
            // is cleared again.
            if(!isClickEvent) {
                isClickEvent = true;

                Intent i = new Intent(SlidingMenuBaseActivity.this, ProfileSettingActivity.class);
                startActivityForResult(i, ID_PROFILE_SETTING);
            }
        }
    };

    /**
     * 「目標歩数」
     */
    private View.OnClickListener flagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if(!isClickEvent) {
                isClickEvent = true;

                Intent i = new Intent(SlidingMenuBaseActivity.this, GoalSettingActivity.class);
                startActivityForResult(i, ID_GOAL_SETTING);
            }
        }
    };

    /**
     * 「ヘルプ」
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // Same guard as the profile item: one tap starts one screen.
            if(!isClickEvent) {
                isClickEvent = true;

                // ネットワークの状態を取得
                if(Util.isOnline()) {
                    Intent i = new Intent(SlidingMenuBaseActivity.this, HelpActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.slidemenu_network_error), Toast.LENGTH_SHORT).show();

                    // No screen opens in the offline case, so the flag is cleared after 50 ms to
                    // let the user tap again; without this the menu would stay locked.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isClickEvent = false;
                        }
                    }, 50);
                }
            }
        }
    };

    /**
     * 「プライバシーポリシー」
     */
    private View.OnClickListener privacyPolicyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if(!isClickEvent) {
                isClickEvent = true;

                // プライバシーポリシーへ
                Intent i = new Intent(SlidingMenuBaseActivity.this, PrivacyPolicyActivity.class);
                startActivity(i);
            }
        }
    };

    /**
     * 「アプリバージョン」
     */
    private View.OnClickListener versionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if(!isClickEvent) {
                isClickEvent = true;

                // アプリバージョン情報ダイアログを表示
                AppVersionDialogFragment df = new AppVersionDialogFragment();
                // A dialog does not leave the activity, so the guard is released after 50 ms, as
                // in the offline help case.
                df.show(getFragmentManager(), "");

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isClickEvent = false;
                    }
                }, 50);
            }
        }
    };

    /**
     * The image is cropped to a circle before display; a null icon is passed through as given.
     */
    private void showUserImage(Bitmap icon) {
        // ユーザ画像を表示
        userImage.setImageBitmap(BitmapUtil.makeCircleBitmap(icon));
    }

    /**
     *
     * @param context : context情報
     * @param imageUri : URI情報
     * @param imagePath : 画像データ
     * @return 画像の回転情報
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        // Returns the clockwise rotation in degrees implied by the EXIF orientation: 0, 90, 180 or
        // 270. For example, ORIENTATION_ROTATE_90 gives 90.
        int rotate = 0;
        try {
            // Notifies observers of the URI before the file is read.
            context.getContentResolver().notifyChange(imageUri, null);

            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Other orientations, including mirrored ones and a missing tag, leave rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
        }

        // Any failure, such as an unreadable file, is swallowed and yields 0, so callers always
        // get a usable angle.
        return rotate;
    }

    /**
     * 「テーマカラーの更新」
     */
    protected void refreshColor() {

        // スリードメニューの各アイテムの背景を取得し、色の変更
        int resId = ColorUtil.getInstance().getSlideMenuSelector();

        // 背景画像適用
        userInfoLayout.setBackgroundResource(resId);
        // The same selector resource id is applied to every menu row so they share the current
        // theme color.
        stepsLayout.setBackgroundResource(resId);
        sleepLayout.setBackgroundResource(resId);
        courseLayout.setBackgroundResource(resId);
        flagLayout.setBackgroundResource(resId);
        helpLayout.setBackgroundResource(resId);
        privacyPolicyLayout.setBackgroundResource(resId);
        versionLayout.setBackgroundResource(resId);
    }

    /**
     * Backキーが押された時の処理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down event is checked, so one back press is handled once rather than on
        // both down and up.
        switch (event.getAction()) {

            case KeyEvent.ACTION_DOWN:

                switch (event.getKeyCode()) {

                    case KeyEvent.KEYCODE_BACK:

                        // BackKeyが押下されたらスライドメニューを閉じる
                        if (!mNav.isClosed()) {

                            // An open menu is closed and the event consumed, so back never leaves
                            // the screen while the menu is showing.
                            mNav.toggleLeftDrawer();
                            return true;
                        }

                        break;
                }

                break;
        }

        // With the menu closed, or for any other key, normal handling applies, including the
        // default back action.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads the icon from preferences each time so a picture changed in profile settings shows on
     * the next open.
     */
    protected void setProfileImage() {
        // ユーザ画像を取得
        Bitmap profileImage = PreferenceUtil.getIcon(this);

        // ユーザ画像をセットする
        showUserImage(profileImage);
    }

    /**
     * 「スライドメニューの開閉」
     */
    protected void openCloseMenu() {

        // ユーザ画像の更新
        setProfileImage();

        // スライドメニューの開閉
        mNav.toggleLeftDrawer();
    }

    // 画面のFontサイズを修正する
    private void fixFontSize(View view) {
        // Walks the whole tree: each view's font is adjusted, then each child of a ViewGroup is
        // visited recursively.
        if(view instanceof TextView) {
            TextView textView = (TextView)view;
            Util.fixTextViewFontSize(this, textView);
        }
        else if(view instanceof EditText) {
            EditText editText = (EditText)view;
            Util.fixTextViewFontSize(this, editText);
        }
        else if(view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton)view;
            Util.fixTextViewFontSize(this, radioButton);
        }

        if(view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)view;
            for(int i = 0; i < vg.getChildCount(); i++) {
                fixFontSize(vg.getChildAt(i));
            }
        }
    }
}
