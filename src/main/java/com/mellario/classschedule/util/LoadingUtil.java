/*
 * Shows at most one non-cancelable loading dialog with a message, kept in a static field that the
 * next show or dismiss replaces or clears. The static block runs when the class is first used. It
 * registers lifecycle callbacks on the application instance, so destroying any activity dismisses
 * the current dialog.
 */
package com.mellario.classschedule.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mellario.classschedule.MyApplicationSplash;
import com.mellario.classschedule.R;

public final class LoadingUtil {
    /**
     * The dialog currently shown, or null when there is none; it is shared by every activity.
     */
    private static AlertDialog dialog;
    static {
         MyApplicationSplash.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                dismiss();
            }
        });
    }

    public static void show(Activity activity, String text){
        // A finishing activity can no longer host a dialog window, so nothing is shown.
        if(activity.isFinishing()){
            return;
        }
        // Closing the previous dialog first keeps only one on screen.
        dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_loading, null);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            float density = activity.getResources().getDisplayMetrics().density;
            // Width is 200 dp converted to pixels, e.g. density 2.0 gives 400 px; height follows
            // the content.
            window.setLayout((int) (200 * density), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The text is set on the inflated view after showing, and the visible dialog updates with
        // it.
        TextView tvText = view.findViewById(R.id.tv_loading_text);
        tvText.setText(text);
    }

    public static void dismiss(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
