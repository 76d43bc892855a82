/*
 * A menu dialog whose four entries share one click handler. The handler passes the tapped entry's
 * view id to the listener and then closes the menu.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.mellario.classschedule.R;

/**
 * Menu of the home screen: course, exam, settings and share. A tap reports the entry's view id
 * and closes the menu.
 */
public class HomeDialog extends Dialog implements View.OnClickListener {

    private OnclickListener mOnclickListener;

    public HomeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setmOnclickListener(OnclickListener onclickListener) {
        mOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home);
        // Every entry uses this dialog as its handler, so onClick tells them apart only by view
        // id.
        findViewById(R.id.dialog_course).setOnClickListener(this);
        findViewById(R.id.dialog_exam).setOnClickListener(this);
        findViewById(R.id.dialog_set).setOnClickListener(this);
        findViewById(R.id.dialog_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional. The menu dismisses after every tap, whether or not a listener
        // is set, and only after the listener has run.
        if (mOnclickListener != null) {
            mOnclickListener.onItmeClick(this, v.getId());
        }
        dismiss();
    }

    public interface OnclickListener {
        void onItmeClick(HomeDialog dialog, int viewId);
    }
}
