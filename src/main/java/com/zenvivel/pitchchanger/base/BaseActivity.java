/*
 * Base class for screens. onCreate sets the layout named by the subclass, binds its views, and
 * makes sure the format and quality preferences hold a value. Only then does it call createView,
 * so subclass setup can rely on bound views and stored defaults. Helpers start activities with a
 * slide-in animation, finish with the reverse slide, show long toasts, and set the status bar
 * color and icon style.
 */
package com.zenvivel.pitchchanger.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.SharePreferenceUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Read once in onCreate and not refreshed after the defaults are written, so these fields can
     * still hold the earlier empty value.
     */
    private String typeFormat;
    private String typeQuality;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks up views in the
        // content just set.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        typeFormat = SharePreferenceUtils.getStringData(this, Const.KEY_TYPE_FORMAT);
        typeQuality = SharePreferenceUtils.getStringData(this, Const.KEY_TYPE_QUALITY);
        // Calling isEmpty needs getStringData to return a non-null string. An empty format is
        // stored as ".mp3".
        if (typeFormat.isEmpty()) {
            SharePreferenceUtils.insertStringData(this, Const.KEY_TYPE_FORMAT, ".mp3");
        }
        // A stored "mp3" without the dot is rewritten to ".mp3", so later reads see the dotted
        // form.
        if (typeFormat.equals("mp3")) {
            SharePreferenceUtils.insertStringData(this, Const.KEY_TYPE_FORMAT, ".mp3");
        }
        // An empty quality defaults to "128 kbps".
        if (typeQuality.isEmpty()) {
            SharePreferenceUtils.insertStringData(this, Const.KEY_TYPE_QUALITY, "128 kbps");
        }
        // createView runs last, after binding and defaults are in place.
        createView();
    }

    protected abstract void createView();

    protected abstract int getLayoutId();

    public void showActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        // Called right after startActivity, so the slide animations apply to this transition.
        overridePendingTransition(R.anim.activity_slide_in_right,
                R.anim.slide_out_left);
    }

    public void showActivity(Class activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        // The bundle is nested under the key "extra". The started activity must read it with
        // getBundleExtra("extra") rather than read its keys directly from the intent.
        intent.putExtra("extra", bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in_right,
                R.anim.slide_out_left);
    }

    public void showActivityWithFlag(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        // CLEAR_TOP and CLEAR_TASK remove the activities already on the back stack before the new
        // one appears; CLEAR_TASK acts only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in_right,
                R.anim.slide_out_left);
    }

    public void finishActivity() {
        // The transition is overridden after finish, so the closing screen slides out to the
        // right, the reverse of showActivity.
        finish();
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }

    public void makeToast(String message) {
        // A null message shows the literal text "null" instead of failing.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
        }

    }

    public void makeToast(int resID) {
        // getString throws Resources.NotFoundException for an unknown resource id.
        String message = getString(resID);
        makeToast(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setWindowLightStatusBarBlack() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        // Setting SYSTEM_UI_FLAG_VISIBLE replaces all visibility flags. This also clears the light
        // status bar flag set by setWindowLightStatusBar, so the icons turn light again over the
        // black bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void setWindowLightStatusBarSoundEdit(Context mcontext){
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The color is set only on API 23 and above; on older devices the bar keeps its previous
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.parseColor("#1E1F33"));
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void setWindowLightStatusBarTransparent() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void setWindowLightStatusBar() {
        Window window = getWindow();
        View decor = window.getDecorView();
        // OR-ing with the current flags keeps the other flags and adds dark status bar icons,
        // which stay readable on the white bar.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | decor.getSystemUiVisibility());
        getWindow().setStatusBarColor(Color.WHITE);
    }

    private void changeStatusBarColor(int color) {
        Window window = getWindow();
        window.setStatusBarColor(color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
