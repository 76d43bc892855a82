/*
 * Shows a dialog with four scroll pickers for a start hour, start minute, end hour and end minute,
 * each preset from the four values passed in. onCreate first finds the views, then fills the
 * pickers and selects their initial entries, and then attaches listeners. Each listener stores the
 * chosen number and sets a changed flag. When the button is tapped, arrangeData restores any value
 * whose picker never reported a selection. The four times and the stored position are then posted
 * on the default EventBus as a ReviseClassTimesEvent, and the dialog closes.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Pickers;
import com.mellario.classschedule.event.ReviseClassTimesEvent;
import com.mellario.classschedule.view.PickerScrollView;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;

public class SelectTimeDialog extends Dialog implements View.OnClickListener {

    private String title;
    /**
     * Initial start hour, start minute, end hour and end minute, in that order. They serve as the
     * picker indices in initData and as fallbacks in arrangeData, so the array needs at least four
     * entries.
     */
    private int[] ints;
    private PickerScrollView pickerscrlllview_1;
    private PickerScrollView pickerscrlllview_2;
    private PickerScrollView pickerscrlllview_3;
    private PickerScrollView pickerscrlllview_4;
    /**
     * Not read by the dialog itself; it is passed unchanged into the posted event next to the
     * times.
     */
    private int position;

    private TextView tv_title;

    private FancyButton fb_carry_out;

    /**
     * Written only by the picker listeners or by arrangeData. Until one of them runs, these stay
     * at the int default of 0.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;


    private ArrayList<String> dataList_xiaoshi = new ArrayList<>();
    private ArrayList<String> dataList_fenzhong = new ArrayList<>();

    private ArrayList<String> intList_xiaoshi = new ArrayList<>();
    private ArrayList<String> intList_fenzhong = new ArrayList<>();

    private ArrayList<Pickers> xiaoshi = new ArrayList<>();
    private ArrayList<Pickers> fenzhong = new ArrayList<>();

    private ArrayList<Pickers> xiaoshi_1 = new ArrayList<>();
    private ArrayList<Pickers> fenzhong_1 = new ArrayList<>();

    /**
     * Each flag is set to true by its picker listener and never reset. arrangeData uses the flags
     * to decide which values to take from ints instead.
     */
    private boolean isChangeStartHour;
    private boolean isChangeStartMinute;
    private boolean isChangeEndHour;
    private boolean isChangeEndMinute;

    public SelectTimeDialog(@NonNull Context context, String title, int[] ints, int position) {
        super(context, R.style.dialogTransparent);
        this.title = title;
        this.ints = ints;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_time);
        // initView must run first, because initData and initLinstener call methods on the views it
        // assigns and those fields are null before it runs.
        initView();
        initData();
        initLinstener();
    }

    private void initView() {
        pickerscrlllview_1 = (PickerScrollView) findViewById(R.id.pickerscrlllview_1);
        pickerscrlllview_2 = (PickerScrollView) findViewById(R.id.pickerscrlllview_2);
        pickerscrlllview_3 = (PickerScrollView) findViewById(R.id.pickerscrlllview_3);
        pickerscrlllview_4 = (PickerScrollView) findViewById(R.id.pickerscrlllview_4);
        tv_title = (TextView) findViewById(R.id.tv_title);
        fb_carry_out = (FancyButton) findViewById(R.id.fb_carry_out);

        fb_carry_out.setOnClickListener(this);

        tv_title.setText(title);

    }

    private void initData() {
        // Builds two parallel lists per unit: an unpadded one and a zero-padded one. For example,
        // 5 becomes "5" and "05", while 12 stays "12" in both.
        for (int i = 0; i < 24; i++) {
            intList_xiaoshi.add("" + i);
            if (i < 10) {
                dataList_xiaoshi.add("0" + i);
            } else {
                dataList_xiaoshi.add("" + i);
            }
        }

        for (int i = 0; i < 60; i++) {
            intList_fenzhong.add("" + i);
            if (i < 10) {
                dataList_fenzhong.add("0" + i);
            } else {
                dataList_fenzhong.add("" + i);
            }
        }

        // The start and end pickers each get their own list of Pickers objects built from the same
        // strings, so no list is shared between two views.
        for (int i = 0; i < intList_xiaoshi.size(); i++) {
            xiaoshi.add(new Pickers(dataList_xiaoshi.get(i), intList_xiaoshi.get(i)));
            xiaoshi_1.add(new Pickers(dataList_xiaoshi.get(i), intList_xiaoshi.get(i)));
        }

        for (int i = 0; i < intList_fenzhong.size(); i++) {
            fenzhong.add(new Pickers(dataList_fenzhong.get(i), intList_fenzhong.get(i)));
            fenzhong_1.add(new Pickers(dataList_fenzhong.get(i), intList_fenzhong.get(i)));
        }

        pickerscrlllview_1.setData(xiaoshi);
        // Selection is by index. Entry i holds the value i, so ints[0] = 8 selects the entry
        // labelled "08".
        pickerscrlllview_1.setSelected(ints[0]);

        pickerscrlllview_2.setData(fenzhong);
        pickerscrlllview_2.setSelected(ints[1]);

        pickerscrlllview_3.setData(xiaoshi_1);
        pickerscrlllview_3.setSelected(ints[2]);

        pickerscrlllview_4.setData(fenzhong_1);
        pickerscrlllview_4.setSelected(ints[3]);
    }

    private void initLinstener() {
        pickerscrlllview_1.setOnSelectListener(pickerListener_1);
        pickerscrlllview_2.setOnSelectListener(pickerListener_2);
        pickerscrlllview_3.setOnSelectListener(pickerListener_3);
        pickerscrlllview_4.setOnSelectListener(pickerListener_4);
    }

    PickerScrollView.onSelectListener pickerListener_1 = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            isChangeStartHour = true;
            // Integer.valueOf ignores a leading zero, so an id of "07" or "7" both give 7.
            startHour = Integer.valueOf(pickers.getShowId());
        }
    };
    PickerScrollView.onSelectListener pickerListener_2 = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            isChangeStartMinute = true;
            startMinute = Integer.valueOf(pickers.getShowId());
        }
    };
    PickerScrollView.onSelectListener pickerListener_3 = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            isChangeEndHour = true;
            endHour = Integer.valueOf(pickers.getShowId());
        }
    };
    PickerScrollView.onSelectListener pickerListener_4 = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            isChangeEndMinute = true;
            endMinute = Integer.valueOf(pickers.getShowId());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // arrangeData has to run before the array is built. Otherwise a picker the user never
            // moved would contribute 0 instead of its initial value.
            case R.id.fb_carry_out://执行
                arrangeData();
                int[] ints = new int[]{startHour, startMinute, endHour, endMinute};
                // A fresh array is posted, so the original ints passed to the constructor is left
                // as it was.
                EventBus.getDefault().post(new ReviseClassTimesEvent(ints, position));
                dismiss();
                break;
        }
    }

    /*整理数据*/
    public void arrangeData() {
        // Example: with ints {8, 0, 9, 45}, if only the end-minute picker reports 30, the result
        // is {8, 0, 9, 30}.
        if (!isChangeStartHour) {
            startHour = ints[0];
        }
        if (!isChangeStartMinute) {
            startMinute = ints[1];
        }
        if (!isChangeEndHour) {
            endHour = ints[2];
        }
        if (!isChangeEndMinute) {
            endMinute = ints[3];
        }
    }
}
