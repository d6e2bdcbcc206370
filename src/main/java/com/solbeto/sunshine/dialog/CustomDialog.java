/*
 * Builds a borderless dialog from the dialog_custom layout and sends clicks on both text buttons
 * to one listener. The constructor creates and wires every view, so init and setDismissButton can
 * be called any time after construction. Nothing here ever dismisses the dialog. Until init sets a
 * listener, clicks do nothing and the dialog stays open.
 */
package com.solbeto.sunshine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.utils.AutoUtils;

/**
 * A confirm dialog: a title, an optional message and two text buttons. Callers show() it, then
 * init() it with the texts and the listener, which gets LEFT or RIGHT and decides whether to
 * dismiss.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * onClick only ever reports LEFT or RIGHT. TEXTVIEW is read only by setDismissButton.
     */
    public enum Type {
        LEFT, RIGHT, TEXTVIEW
    }

    public interface OnCustomDialogClickListener {
        void onClick(CustomDialog dialog, Type type);
    }

    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_left;
    private TextView tv_right;
    private OnCustomDialogClickListener listener;

    public CustomDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        // Applied before setContentView, so the view is adjusted before it is attached.
        AutoUtils.auto(view);
        setContentView(view);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        // Both buttons share this dialog as their listener; onClick tells them apart by identity.
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * TEXTVIEW makes the left text button the way out of the dialog; any other type hides it,
     * leaving only the right button.
     */
    public void setDismissButton(Type type) {
        tv_left.setVisibility(type == Type.TEXTVIEW ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty message hides the message line.
     */
    public void init(String title, String message, String left, String right, OnCustomDialogClickListener listener) {
        tv_title.setText(title);
        tv_message.setText(message);
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        tv_left.setText(left);
        tv_right.setText(right);
        // Replaces any earlier listener. Passing null turns both buttons into no-ops.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any view other than tv_left counts as RIGHT. Only the two buttons use this listener,
            // so in practice that means tv_right.
            listener.onClick(this, v == tv_left ? Type.LEFT : Type.RIGHT);
        }
    }
}
