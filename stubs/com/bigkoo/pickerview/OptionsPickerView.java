// Stand-in for OptionsPickerView (com.bigkoo.pickerview): a small working replacement written from
// its callers; one wheel per option list in a Dialog, submit reports the chosen indexes.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final PickerFrame frame = new PickerFrame();
        private final String[] labels = new String[3];
        private final boolean[] cyclic = new boolean[3];
        private final int[] selectOptions = new int[3];

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            frame.title = text;
            return this;
        }

        public Builder setTitleColor(int color) {
            frame.titleColor = color;
            return this;
        }

        public Builder setTitleSize(int size) {
            frame.titleSize = size;
            return this;
        }

        public Builder setSubCalSize(int size) {
            frame.subCalSize = size;
            return this;
        }

        public Builder setSubmitColor(int color) {
            frame.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            frame.cancelColor = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            frame.outSideCancelable = cancelable;
            return this;
        }

        /** Looks only: the wheels keep the platform's text colour. */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        /** Only independent lists are ever given (setNPicker), so there is nothing to link. */
        public Builder setLinkage(boolean linkage) {
            return this;
        }

        /** Labels are appended to every item, as with isCenterLabel(false). */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic[0] = cyclic1;
            cyclic[1] = cyclic2;
            cyclic[2] = cyclic3;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            selectOptions[0] = option1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            selectOptions[0] = option1;
            selectOptions[1] = option2;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    private final Builder builder;
    private final LinearLayout wheels;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private final Dialog dialog;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        wheels = new LinearLayout(builder.context);
        // This is always a Dialog, whereas the library by default attaches the picker to the
        // activity's window decor and uses a dialog only when isDialog is set.
        dialog = builder.frame.makeDialog(builder.context, wheels, new Runnable() {
            @Override
            public void run() {
                returnData();
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setNPicker(options1Items, null, null);
    }

    /** Independent wheels; a null list leaves its wheel out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        wheels.removeAllViews();
        List<?>[] lists = new List<?>[]{options1Items, options2Items, options3Items};
        for (int i = 0; i < 3; i++) {
            pickers[i] = lists[i] == null ? null : makeWheel(lists[i], i);
        }
    }

    public void show() {
        dialog.show();
    }

    private NumberPicker makeWheel(List<?> items, int column) {
        String label = builder.labels[column];
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = label == null ? String.valueOf(items.get(i)) : items.get(i) + label;
        }
        NumberPicker picker = PickerFrame.addWheel(wheels);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(builder.cyclic[column]);
        picker.setValue(builder.selectOptions[column]);
        return picker;
    }

    private void returnData() {
        int[] chosen = new int[3];
        for (int i = 0; i < 3; i++) {
            chosen[i] = pickers[i] == null ? 0 : pickers[i].getValue();
        }
        // The view argument is always null here; the library passes the clicked submit view.
        builder.listener.onOptionsSelect(chosen[0], chosen[1], chosen[2], null);
    }
}
