// Stand-in for the pickerview library's TimePickerDialog: a DialogFragment showing Android's
// DatePicker (and TimePicker for Type.ALL) that reports the moment picked when confirmed.
// The wheel styling setters of the builder are accepted and have no effect.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Type type = Type.ALL;
    private OnDateSetListener callBack;
    private String title, sure = "确定", cancel = "取消";
    private long min, max, current = System.currentTimeMillis();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        if (min > 0) datePicker.setMinDate(min);
        if (max > 0) datePicker.setMaxDate(max);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(datePicker);
        if (type == Type.ALL) pickers.addView(timePicker);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        // the callback runs before the dialog closes, while getTag() still answers the tag shown with
        return new AlertDialog.Builder(context).setTitle(title).setView(scroll).setNegativeButton(cancel, null)
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (type == Type.ALL) {
                            picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                            picked.set(Calendar.MINUTE, timePicker.getMinute());
                        }
                        if (callBack != null) callBack.onDateSet(TimePickerDialog.this, picked.getTimeInMillis());
                    }
                }).create();
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setSureStringId(String sure) {
            dialog.sure = sure;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            dialog.cancel = cancel;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.min = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.max = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.current = millseconds;
            return this;
        }

        /**
         * The unit text is dropped here, and so are the other units below. The library shows each
         * unit beside the numbers on its own wheel.
         */
        public Builder setYearText(String text) {
            return this;
        }

        public Builder setMonthText(String text) {
            return this;
        }

        public Builder setDayText(String text) {
            return this;
        }

        public Builder setHourText(String text) {
            return this;
        }

        public Builder setMinuteText(String text) {
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setThemeColor(int color) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
