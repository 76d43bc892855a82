/*
 * Shows a splash screen with a five-second countdown label, then asks the application object to
 * show an app-open ad and opens MainActivity when the ad flow reports completion. The timer built
 * in startCountdown is kept in a field so that onDestroy can cancel it. If the application is not
 * a MyApplicationSplash, the ad step is skipped and home opens directly.
 */
package com.mellario.classschedule.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.mellario.classschedule.MyApplicationSplash;
import com.mellario.classschedule.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Seconds shown on the label: set on each tick, and reset to 0 when the countdown ends.
     */
    private long countdownSeconds;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // 开启倒计时
        startCountdown(5);
    }

    private void startCountdown(final long seconds) {
        final TextView counddown = findViewById(R.id.timer);
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so +1 rounds up; for example, 4300 ms left
                // gives 4 + 1 = 5, and the label reads 5 down to 1.
                countdownSeconds = millisUntilFinished / 1000 +1;
                counddown.setText(String.valueOf(countdownSeconds));
            }

            @Override
            public void onFinish() {
                countdownSeconds = 0;
                Application app = getApplication();
                // This check keeps the cast below from throwing ClassCastException and still lets
                // the user reach the home screen.
                if (!(app instanceof MyApplicationSplash)) {
                    Log.e("SplashActivity", "Failed to cast application to MyApplicationSplash.");
                    openHome();
                    return;
                }

                ((MyApplicationSplash) app).showAppOpenAd(SplashActivity.this, new MyApplicationSplash.OnShowAdCompleteListener() {
                    @Override
                    public void onComplete() {
                        openHome();
                    }
                });
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and keeps onFinish from opening home after the splash is
        // gone.
        countDownTimer.cancel();
    }


    public void openHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
