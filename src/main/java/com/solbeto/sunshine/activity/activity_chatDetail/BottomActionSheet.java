/*
 * Builds a bottom sheet entirely in code: white rows stacked on a page-coloured background, with
 * menu rows above a fixed cancel row. Rows are added one at a time with addMenuItem, and each one
 * closes the dialog and reports its position and text to the single listener set by
 * setMenuListener.
 */
package com.solbeto.sunshine.activity.activity_chatDetail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.utils.AutoUtils;

/**
 * A menu sliding up from the bottom: one row per item added, then "取消". Choosing a row or
 * cancelling closes it and tells the listener.
 */
public class BottomActionSheet extends Dialog {

    public interface MenuListener {
        void onItemSelected(int position, String item);

        void onCancel();
    }

    /**
     * Container for the menu rows; it is added to root before the cancel row, so rows added after
     * construction still appear above cancel.
     */
    private LinearLayout items;
    /**
     * May be null, and then a click just closes the sheet.
     */
    private MenuListener menuListener;

    public BottomActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.bg_page));
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        // The top margin lets the page colour show as a gap between the last menu row and cancel.
        TextView cancel = row("取消", R.color.text_hint);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = 16;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (menuListener != null) {
                    menuListener.onCancel();
                }
            }
        });
        root.addView(cancel);
        AutoUtils.auto(root);
        setContentView(root);

        Window window = getWindow();
        // A transparent window background, bottom gravity and full width make the sheet sit across
        // the bottom edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BottomActionSheet addMenuItem(final String item) {
        // The position is fixed when the row is added, so the first item gets 0, the second 1, and
        // so on, in call order.
        final int position = items.getChildCount();
        // The small bottom margin lets the page background show through as a divider under each
        // row.
        TextView row = row(item, R.color.text_main);
        ((LinearLayout.LayoutParams) row.getLayoutParams()).bottomMargin = 1;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (menuListener != null) {
                    menuListener.onItemSelected(position, item);
                }
            }
        });
        items.addView(row);
        AutoUtils.auto(row);
        // Returns this so that calls can be chained.
        return this;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // Text size and row height are given in raw pixels, 30 and 100.
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        row.setTextColor(getContext().getResources().getColor(color));
        row.setBackgroundColor(Color.WHITE);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return row;
    }
}
