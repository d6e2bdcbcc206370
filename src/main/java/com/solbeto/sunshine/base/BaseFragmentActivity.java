/*
 * Base activity that sets up a shared shell layout with a body container and a hidden no-data
 * panel, then registers itself with AppManager on create and hands itself to AppManager on
 * destroy. Subclasses put their own layout into the body through AppendMainBody. One progress
 * dialog is tracked in progressDialog and shared with fragments through getProgressDialog.
 * Starting and leaving screens plays slide and scale animations, and the status-bar helpers change
 * window flags and add or remove an extra status-bar-height view.
 */
package com.solbeto.sunshine.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.ui.ProgressDialog;
import com.solbeto.sunshine.utils.AppManager;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Holds at most one dialog at a time. It is set back to null after a dismissal, so the next
     * show builds a new one.
     */
    public Dialog progressDialog = null;
    /**
     * Stays null until setTranslucentStatusColor creates it. deleteTranslucentStatusBar removes
     * whichever view it last held.
     */
    View statusBarView;
    /**
     * A color resource id, not a color value. setTranslucentStatusColor uses it when passed 0.
     */
    public int titleColor = R.color.abc_search_url_text_normal;
    TextView tvNodatas;
    LinearLayout llNodatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity);
        // These lookups only work after setContentView. The setNodatas methods depend on them, so
        // they are usable only after onCreate.
        tvNodatas = (TextView) findViewById(R.id.tv_nodatas);
        llNodatas = (LinearLayout) findViewById(R.id.ll_nodatas);
        llNodatas.setVisibility(View.GONE);
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        // Sets a white status bar at creation. The setTranslucent methods below can change the
        // status bar again later.
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so the keyboard does not pop up when the user returns to this
        // screen.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Locks this activity to portrait after it launches another for a result. The transition
        // override follows the start call so it applies to this launch.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_small);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_small);
    }

    @Override
    public void onBackPressed() {
        // With a fragment on the back stack, super pops it and the screen stays open.
        int backStack = getSupportFragmentManager().getBackStackEntryCount();
        // The count is read before super because super pops an entry. For example, with one
        // fragment entry the count is 1, super pops it, and the screen stays. Only when the count
        // was 0 does the close path run.
        super.onBackPressed();
        if (backStack == 0) {
            AppManager.getAppManager().finishActivity();
            overridePendingTransition(R.anim.scale_big, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this instance to AppManager, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Must be called after onCreate, because layMainBody exists only once the shell layout is set.
     * Inflating with a null parent drops the resource's own root layout params; the view is added
     * with fill-parent params instead. Then AutoUtils runs over the whole activity with 750 and
     * 1334 as its size arguments.
     */
    protected void AppendMainBody(int pResID) {
        LinearLayout _MainBody = (LinearLayout) findViewById(R.id.layMainBody);
        View _View = LayoutInflater.from(this).inflate(pResID, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        _MainBody.addView(_View, _LayoutParams);
        AutoUtils.setSize(this, true, 750, 1334);
        AutoUtils.auto(this);
    }

    /**
     * Same close path as onBackPressed with an empty back stack, but it skips the system back
     * handling.
     */
    public void back() {
        AppManager.getAppManager().finishActivity();
        overridePendingTransition(R.anim.scale_big, R.anim.slide_out_right);
    }

    public void showProgressDialog(String promptStr, boolean canCancel) {
        // Does nothing while a dialog is already showing, so the prompt and cancelability passed
        // in that case are ignored. A held dialog that is no longer showing, for example one
        // cancelled by the user, is replaced.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.createDialog(this, promptStr);
            progressDialog.setCancelable(canCancel);
            progressDialog.show();
        }
    }

    public void showProgressDialog() {
        // Uses an empty prompt and a dialog that cannot be cancelled.
        showProgressDialog("", false);
    }

    /**
     * Dismisses after 5000 ms. The task runs on the Timer's own thread, so the dismiss is handed
     * to the UI thread.
     */
    public void daleyDismissDialog() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        };
        // The dismiss acts on whatever dialog is showing when it fires, which can be one shown
        // after this call.
        timer.schedule(task, 5000);
    }

    public void dismissProgressDialog() {
        // Does nothing when there is no dialog or it is not showing. Otherwise it clears the field
        // so showProgressDialog builds a new dialog next time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setBackTranslucentStatus(View backView) {
        // Below KitKat nothing changes. From KitKat on, the status bar turns translucent and
        // backView is pushed down by the status-bar height. The cast requires backView's parent to
        // be a LinearLayout, and the new margins set left, right and bottom to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);

            //获取状态栏高度
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) backView.getLayoutParams();

            //设置返回键的上边距即可
            lp.setMargins(0, statusBarHeight, 0, 0);
            backView.setLayoutParams(lp);
        }
    }

    public void setTranslucentStatusColor(int color) {
        // color is a resource id passed to getResources().getColor. The method adds a
        // status-bar-height view to the content root and marks the first child as fitting system
        // windows. Each call adds another view and overwrites statusBarView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (color == 0) {
                color = titleColor;
            }
            // 透明状态栏
            setTranslucentStatus(true);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            // 通过LayoutParams来控制statusbar的高度
            statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getStatusBarHeight(this));
            statusBarView.setBackgroundColor(getResources().getColor(color));
            contentView.getChildAt(0).setFitsSystemWindows(true);
            contentView.addView(statusBarView, lp);
        }
    }

    public void deleteTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            contentView.removeView(statusBarView);
        }
    }

    /**
     * Changes only the translucent-status bit and keeps every other window flag. OR sets the bit,
     * and AND with its complement clears it.
     */
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * true shows the no-data panel and false removes it from layout with GONE.
     */
    public void setNodatasType(boolean is_show) {
        if (is_show) {
            llNodatas.setVisibility(View.VISIBLE);
        } else {
            llNodatas.setVisibility(View.GONE);
        }
    }

    public void setNodatasContext(String context) {
        // An empty string leaves the panel's current text as it is.
        if (!context.equals ("")) {
            tvNodatas.setText(context);
        }
    }

    /**
     * A single callback, invoked when the no-data panel is tapped.
     */
    public interface NoDatasOnClickListener {
        void NoDatasOnClickListener();
    }

    public void setNoDatasOnClickListener(final NoDatasOnClickListener noDatasOnClickListener) {
        // Replaces any listener set before. The given listener is captured and called on each tap
        // of the panel.
        llNodatas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDatasOnClickListener.NoDatasOnClickListener();
            }
        });
    }

    public void hideManger() {
        // Returns quietly when nothing has focus or the focused view has no window token.
        // HIDE_NOT_ALWAYS leaves a keyboard that was force-shown on screen.
        View v = getCurrentFocus();
        if (v == null) {
            return;
        }
        IBinder windowToken = v.getWindowToken();
        if (windowToken != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Read by BaseFragment.getDialog. It can return null.
     */
    public Dialog getProgressDialog() {
        return progressDialog;
    }
}
