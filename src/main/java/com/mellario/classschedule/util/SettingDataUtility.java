/*
 * Builds two titled groups of setting rows. In the notification group, each row shows that
 * reminder's lead time or "do not remind", read from preferences at call time. The other group has
 * two rows with empty values. Every label is a string resource read through the activity.
 */
package com.mellario.classschedule.util;

import android.app.Activity;
import android.util.Pair;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.SettingItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The groups of the settings list for MyExpandableListAdapter: a title and its rows, titled with
 * the very strings SettingFragment compares.
 */
public class SettingDataUtility {

    public static ArrayList<Pair<String, List<SettingItem>>> getSettingData(Activity activity) {
        ArrayList<Pair<String, List<SettingItem>>> groups = new ArrayList<>();
        // Each notification row pairs its label with its own flag key and minutes key, the class
        // row first, then the exam row.
        groups.add(Pair.create(activity.getString(R.string.setting_group_notification), Arrays.asList(
                new SettingItem(activity.getString(R.string.setting_group_notification_child_class),
                        noticeTime(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, SharePreferenceUtil.CLASS_NOTICE_TIME_KEY)),
                new SettingItem(activity.getString(R.string.setting_group_notification_child_exam),
                        noticeTime(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, SharePreferenceUtil.EXAM_NOTICE_TIME_KEY)))));
        groups.add(Pair.create(activity.getString(R.string.setting_group_other), Arrays.asList(
                new SettingItem(activity.getString(R.string.setting_group_other_child_suggestions), ""),
                new SettingItem(activity.getString(R.string.setting_group_other_child_rate), ""))));
        return groups;
    }

    /** The stored lead time when the reminder is on, else "do not remind". */
    private static String noticeTime(String flagKey, String minutesKey) {
        // An off flag hides any stored minutes; an absent flag reads false, so an unset reminder
        // shows the "do not remind" text.
        if (!SharePreferenceUtil.getBoolean(flagKey)) {
            return ResourceUtil.getString(R.string.donot_notice);
        }
        int minutes = SharePreferenceUtil.getInt(minutesKey);
        // The stored minutes split into hours and a remainder, e.g. 90 becomes
        // createNoticeTimeString(1, 30).
        return StringUtil.createNoticeTimeString(minutes / 60, minutes % 60);
    }
}
