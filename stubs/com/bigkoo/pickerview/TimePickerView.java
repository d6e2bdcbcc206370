// Stand-in for TimePickerView (com.bigkoo.pickerview): a small working replacement written from its
// callers; year / month / day wheels in a Dialog, kept within the range, submit reports the date.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final PickerFrame frame = new PickerFrame();
        private Type type = Type.YEAR_MONTH_DAY;
        private boolean cyclic;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** YEAR_MONTH_DAY, the only type: year, month and day wheels. */
        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            frame.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            frame.submitText = text;
            return this;
        }

        /** Looks only: the wheels keep the platform's text size. */
        public Builder setContentSize(int size) {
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

        public Builder setTitleText(String text) {
            frame.title = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            frame.outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** Looks only: the wheels keep the platform's text colour. */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setTitleColor(int color) {
            frame.titleColor = color;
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

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** The units are shown on every item, as with isCenterLabel(false). */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private final Calendar start;
    private final Calendar end;
    private final Calendar initial;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final Dialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        start = Calendar.getInstance();
        start.set(1900, Calendar.JANUARY, 1);
        end = Calendar.getInstance();
        end.set(2100, Calendar.DECEMBER, 31);
        if (builder.startDate != null && builder.endDate != null) {
            start.setTime(builder.startDate.getTime());
            end.setTime(builder.endDate.getTime());
        }
        initial = Calendar.getInstance();
        if (builder.date != null) {
            initial.setTime(builder.date.getTime());
        }
        if (initial.before(start)) {
            initial.setTime(start.getTime());
        } else if (initial.after(end)) {
            initial.setTime(end.getTime());
        }

        LinearLayout wheels = new LinearLayout(builder.context);
        year = wheel(wheels, "年");
        month = wheel(wheels, "月");
        day = wheel(wheels, "日");
        setRange(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        year.setValue(initial.get(Calendar.YEAR));
        updateRanges();
        month.setValue(initial.get(Calendar.MONTH) + 1);
        updateRanges();
        day.setValue(initial.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);

        dialog = builder.frame.makeDialog(builder.context, wheels, new Runnable() {
            @Override
            public void run() {
                returnData();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    private NumberPicker wheel(LinearLayout wheels, final String unit) {
        NumberPicker picker = PickerFrame.addWheel(wheels);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + unit;
            }
        });
        return picker;
    }

    /** Limits the month and day wheels to the range and to the length of the chosen month. */
    private void updateRanges() {
        int y = year.getValue();
        int minMonth = y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setRange(month, minMonth, maxMonth);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        boolean startMonth = y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1;
        boolean endMonth = y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1;
        int minDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = endMonth ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(day, minDay, maxDay);
    }

    private void setRange(NumberPicker picker, int min, int max) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setWrapSelectorWheel(builder.cyclic);
    }

    /** The chosen day at the time of day of the initial date, as the library hands it over. */
    private void returnData() {
        updateRanges();
        Calendar chosen = (Calendar) initial.clone();
        chosen.set(year.getValue(), month.getValue() - 1, day.getValue());
        builder.listener.onTimeSelect(chosen.getTime(), null);
    }
}
