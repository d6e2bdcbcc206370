/*
 * Base for fragments hosted by a BaseFragmentActivity. On each resume it keeps the soft keyboard
 * hidden. Its startActivity overrides play the same slide and scale transition the host uses.
 * Progress-dialog calls are forwarded to the host activity, which owns the one dialog, so a
 * fragment and its activity show, dismiss and read the same instance.
 */
package com.solbeto.sunshine.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.solbeto.sunshine.R;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        // getActivity is non-null while the fragment is resuming, so the host window can be
        // changed here without a check.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Locks the host activity to portrait after the launch, and the transition is overridden
        // right after the start call so it applies to this launch.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_small);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_small);
    }

    public void showProgressDialog(String promptStr, boolean canCancel) {
        // The null check covers a detached fragment. The cast requires the host to be a
        // BaseFragmentActivity.
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).showProgressDialog(promptStr, canCancel);
        }
    }

    public void showProgressDialog() {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).showProgressDialog();
        }
    }

    public void daleyDismissDialog() {
        // Makes a new Timer for each call and runs a one-shot dismiss after 5000 ms. If the
        // fragment has been detached by then, the null check in dismissProgressDialog makes it do
        // nothing.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                dismissProgressDialog();
            }
        };
        timer.schedule(task, 5000);
    }

    public void dismissProgressDialog() {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Returns the host's current progress dialog. It returns null when the fragment is detached or
     * when the host has no dialog.
     */
    public Dialog getDialog() {
        if (getActivity() != null) {
            return ((BaseFragmentActivity) getActivity()).getProgressDialog();
        }
        return null;
    }
}
