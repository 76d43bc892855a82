/*
 * Tests the library features wired into the app: the rate dialog that the back key raises on
 * MainActivity and its rate, suggestion and exit buttons, the banner ad and grid on the main
 * screen, the repeated app-open ad loads of the splash screen, the privacy page, and the shared
 * configuration filled at start-up. Most tests call openMain first, then back, tap and answer
 * drive the dialog, with answer registering a fake target so that outgoing intents resolve.
 * Started activities, toasts, logs and dialogs are all read back through Robolectric shadows.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysano.common.CommonConfig;
import com.cysano.common.feedback.JumpContactOperation;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.util.Common;
import com.google.android.gms.ads.AdView;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.activity.SplashActivity;
import com.mellario.classschedule.fragment.GridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {
    /**
     * Set by openMain; tests that never call it leave it null.
     */
    private MainActivity main;

    /**
     * Clicking the first card of the banner on the front activity picks a template, after which
     * Phone.front hands back the MainActivity that replaced it; idling then runs the posted work
     * so the fragment and its views are in place.
     */
    private void openMain() {
        Activity front = Phone.launch();
        ((ViewGroup) front.findViewById(R.id.mzbanner_view)).getChildAt(0).performClick();
        main = (MainActivity) Phone.front(front);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends only a key-down for back and returns ShadowDialog's latest dialog, which is the rate
     * dialog when the key raised one.
     */
    private Dialog back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a dialog button, runs the queued work and insists the dialog was dismissed, so each
     * later back() gets a freshly shown dialog.
     */
    private void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }

    /**
     * Registers a resolver in the shadow package manager for exactly this URI, with ACTION_SENDTO
     * for mailto links and ACTION_VIEW otherwise, so an intent the app builds for it finds a
     * target activity.
     */
    private void answer(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(uri.startsWith("mailto") ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void backKeyShowsTheRateDialog() {
        openMain();
        Dialog d = back();
        assertTrue(d.isShowing());
        assertEquals(R.drawable.common_rate_star, shadowOf(((ImageView) d.findViewById(R.id.common_rate_star)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.common_rate_message), text(d, R.id.common_rate_message));
        assertEquals(main.getString(R.string.common_rate_button), text(d, R.id.common_rate_rate));
        assertEquals(main.getString(R.string.common_rate_suggestion), text(d, R.id.common_rate_suggestion));
        assertEquals(main.getString(R.string.common_rate_exit), text(d, R.id.common_rate_exit));
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateOpensTheMarketOnlyWhenOneAnswers() {
        openMain();
        // Drops activities started during launch so the next check sees only what the rate button
        // starts.
        shadowOf(main).clearNextStartedActivities();
        tap(back(), R.id.common_rate_rate);
        // With nothing able to open the market link, the rate button starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        answer("market://details?id=com.mellario.classschedule");
        tap(back(), R.id.common_rate_rate);
        assertEquals("market://details?id=com.mellario.classschedule", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void suggestionMailsTheContactEmail() {
        openMain();
        answer("mailto:support@mail.example");
        shadowOf(main).clearNextStartedActivities();
        tap(back(), R.id.common_rate_suggestion);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
    }

    @Test
    public void exitFinishesAndCancelOnlyToastsOtherKeysDoNeither() {
        openMain();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(main.isFinishing());
        // Cancelling the dialog instead of pressing exit only shows the press-again toast and
        // keeps the activity alive.
        back().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.again_to_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        tap(back(), R.id.common_rate_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerSitsInItsContainerAndTheScreenWorks() {
        openMain();
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.banner_view_container);
        // Exactly one child, the AdView, so the banner is added once into its container.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.center) instanceof GridFragment);
        assertTrue(((ViewGroup) main.findViewById(R.id.center)).getChildCount() > 0);
    }

    @Test
    public void appOpenAdGoesOnWithoutAnAdAndLoadsAgainEachTime() {
        // No Phone.launch here: Phone's providers are booted and SplashActivity is built directly.
        Phone.bootProviders();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // No ad can load in the test, so each load attempt shows up as one failure log: one after
        // setup, a second once the six-second idle has moved on to MainActivity, and a third when
        // the stopped splash starts again.
        assertEquals(1, failedLoads());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, failedLoads());
        // Pausing and stopping, then starting again after a second, stands for leaving the app and
        // coming back.
        splash.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash.start();
        assertEquals(3, failedLoads());
    }

    /**
     * Counts log entries under the AppOpenAdManager tag that begin with onAdFailedToLoad;
     * ShadowLog keeps entries for the whole test, so the count only grows, e.g. 1, 2, 3 across the
     * splash test.
     */
    private static int failedLoads() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenAdManager")) {
            n += item.msg.startsWith("onAdFailedToLoad") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void privacyPageHidesItsProgressAndATapClosesIt() {
        // Built on its own, outside the launch path, since only the page's own views are checked.
        Activity page = Robolectric.buildActivity(PrivacyPolicyWebActivity.class).setup().get();
        assertEquals(android.view.View.GONE, page.findViewById(R.id.progress).getVisibility());
        page.findViewById(R.id.common_privacy_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void startUpFillsTheCommonConfig() {
        // The last two permission entries are read by position from the end, so entries listed
        // before them do not affect the test.
        int n = CommonConfig.instance.permissionBeans.size();
        assertEquals("设备信息", CommonConfig.instance.permissionBeans.get(n - 2).title);
        assertEquals("存储", CommonConfig.instance.permissionBeans.get(n - 1).title);
        assertEquals("1234567890", JumpContactOperation.contactNumber);
        // A second CommonConfig class in another package holds the feedback mail address, hence
        // the full name.
        assertEquals("support@mail.example", com.cysano.common.preferences.CommonConfig.sharedCommonConfig.feedbackEmailAddress);
        assertEquals("http://203.0.113.10:8080/Statistics_branch/transit/addData", FeedbackInputActivity.feedbackUrl);
        assertEquals(Common.application.getString(R.string.app_name), FeedbackInputActivity.appName);
        // Common.application must be the Robolectric application, so the library was set up by the
        // app's own start-up.
        assertEquals(RuntimeEnvironment.getApplication(), Common.application);
    }
}
