/*
 * A confirmation dialog whose cancel and OK buttons both pass the dialog and the tapped view's id
 * to one listener. The listener tells the two buttons apart by that id.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.mellario.classschedule.R;

/**
 * Asks "sure to delete?". Both buttons only report their id; the caller dismisses.
 */
public class EditTipeDialog extends Dialog implements View.OnClickListener {

    private OnclickListener mOnclickListener;

    public EditTipeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setmOnclickListener(OnclickListener onclickListener) {
        mOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_tipe);
        // Both buttons share this dialog as their click handler.
        findViewById(R.id.edit_tipe_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.edit_tipe_dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing. The dialog never dismisses itself, so the
        // listener has to do it.
        if (mOnclickListener != null) {
            mOnclickListener.onItmeClick(this, v.getId());
        }
    }

    public interface OnclickListener {
        void onItmeClick(EditTipeDialog editTipeDialog, int id);
    }
}
