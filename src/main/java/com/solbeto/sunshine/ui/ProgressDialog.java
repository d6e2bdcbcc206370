/*
 * Builds a frameless progress dialog in code, with no layout resource. createDialog puts a 40 dp
 * spinner and a white prompt line into a rounded, translucent black vertical panel, sets that
 * panel as the dialog's content, and clears the window background so only the panel's rounded
 * shape shows. Every size goes through dp, which turns density-independent pixels into whole
 * device pixels for the current screen. The dialog comes back unshown; the caller shows and
 * dismisses it.
 */
package com.solbeto.sunshine.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinner and an optional prompt below it.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog createDialog(Context context, String prompt) {
        ProgressDialog dialog = new ProgressDialog(context);
        // requestWindowFeature must run before setContentView further down, because the window
        // features are fixed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp(context, 100));
        GradientDrawable background = new GradientDrawable();
        // An alpha of 200 out of 255 leaves the black box about 78% opaque.
        background.setColor(Color.argb(200, 0, 0, 0));
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setText(prompt);
        // An empty or null prompt hides the text view with GONE, so it takes no space and its 10
        // dp top margin drops out, leaving only the centred spinner.
        textView.setVisibility(TextUtils.isEmpty(prompt) ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(context, 10);
        layout.addView(textView, textParams);

        dialog.setContentView(layout);
        // Without a transparent window background, the default dialog frame would show around the
        // panel's rounded corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    private static int dp(Context context, int dp) {
        // On a density of 3.0, dp(context, 16) gives 48 pixels; rounding handles fractional
        // densities, so at 1.5 a value of 5 dp becomes 7.5 and then 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
