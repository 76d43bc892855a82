/*
 * Shows the settings as an expandable list whose groups are all expanded and cannot be collapsed.
 * A child tap is routed by comparing its group title and its own title with string resources. The
 * other group sends a suggestion email or opens the rating page. The notification group opens an
 * HourMinutePicker for the class or exam reminder. The picker's result is stored in shared
 * preferences and shown as the row's subtitle. After the picker closes, the notification service
 * is started when a reminder is on. setupListView runs from onActivityCreated and finds its views
 * through the host activity, so the activity's layout must contain them.
 */
package com.mellario.classschedule.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.adapter.MyExpandableListAdapter;
import com.mellario.classschedule.bean.SettingItem;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.PermissionHelper;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SendMailUtility;
import com.mellario.classschedule.util.SettingDataUtility;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.view.HourMinutePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingFragment extends Fragment {


    private static final String TAG = "SettingFragment";
    private ExpandableListView mListView;
    /**
     * Listener for the back button, stored by the host; it is invoked only when it is non-null at
     * click time.
     */
    private View.OnClickListener topItemSelectedListener;

    private void setupListView() {
        // The back button and the list are found in the activity's view tree, not in this
        // fragment's inflated view.
        getActivity().findViewById(R.id.set_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topItemSelectedListener != null) {
                    topItemSelectedListener.onClick(v);
                }
            }
        });
        mListView = (ExpandableListView) getActivity().findViewById(R.id.my_expandableListView);
        final ArrayList groupData = SettingDataUtility.getSettingData(getActivity());
        final MyExpandableListAdapter adapter = new MyExpandableListAdapter(groupData);
        mListView.setAdapter(adapter);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        mListView.setChildIndicator(null);

        // Expands every group up front; together with the group click handler below, the list
        // always stays fully open.
        for (int i = 0; i < groupData.size(); i++) {
            mListView.expandGroup(i);
        }
        // Returning true consumes the group click, which stops the list from collapsing the group.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
                final String groupTitle = adapter.getGroup(groupPosition);
                final SettingItem childItem = adapter.getChild(groupPosition, childPosition);
                // Routing depends on the displayed titles matching these string resources exactly,
                // so renaming a resource or a SettingDataUtility title changes which branch runs.
                if (groupTitle.equals(ResourceUtil.getString(R.string.setting_group_other))) {
                    if (childItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_other_child_suggestions))) {
                        SendMailUtility.getInstance(getActivity()).sendEmail();
                    } else if (childItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_other_child_rate))) {
                        gotoRate();
                    }
                } else if (groupTitle.equals(ResourceUtil.getString(R.string.setting_group_notification))) {
                    if (childItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_notification_child_class))) {
                        // The picker's positive choice saves the reminder, "do not notify" turns
                        // it off, and the final callback runs after either of them.
                        new HourMinutePicker(getActivity()).
                                onPositive(new HourMinutePicker.OnSelectedItemChangeListener() {
                                    @Override
                                    public void OnSelectedItemsChange(int hourOfDay, int minute) {
                                        LogUtil.d("time", hourOfDay + "\n" + minute);
                                        // The reminder time is stored as minutes since midnight;
                                        // for example, 7:30 gives 7 × 60 + 30 = 450.
                                        int time = hourOfDay * 60 + minute;
                                        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, true);
                                        SharePreferenceUtil.putInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY, time);
                                        String s = StringUtil.createNoticeTimeString(hourOfDay, minute);
                                        childItem.setSubTitle(s);
                                        adapter.updateItem();
                                    }
                                }).OnDonotNoticeButtonClick(new HourMinutePicker.OnDonotNoticeButtonListener() {
                            @Override
                            public void onClick() {
                                Log.d(TAG, "onClick: 不提醒");
                                // Only the on/off flag is cleared here; the stored time is left as
                                // it was.
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, false);
                                childItem.setSubTitle(ResourceUtil.getString(R.string.donot_notice));
                                adapter.updateItem();
                            }
                        })
                                .OnFinal(new HourMinutePicker.OnFinalListener() {
                                    @Override
                                    public void onFinal() {
                                        // Reruns the start check with the flags just saved, so
                                        // turning a reminder on may raise the calendar permission
                                        // request.
                                        startOrStopNotificationService();
                                    }
                                }).show();
                    } else if (childItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_notification_child_exam))) {
                        // Same flow as the class reminder, but it uses the exam keys, so the two
                        // reminders are stored independently.
                        new HourMinutePicker(getActivity()).
                                onPositive(new HourMinutePicker.OnSelectedItemChangeListener() {
                                    @Override
                                    public void OnSelectedItemsChange(int hourOfDay, int minute) {
                                        LogUtil.d("time", hourOfDay + "\n" + minute);
                                        int time = hourOfDay * 60 + minute;
                                        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, true);
                                        SharePreferenceUtil.putInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY, time);
                                        String s = StringUtil.createNoticeTimeString(hourOfDay, minute);
                                        childItem.setSubTitle(s);
                                        adapter.updateItem();
                                    }
                                }).OnDonotNoticeButtonClick(new HourMinutePicker.OnDonotNoticeButtonListener() {
                            @Override
                            public void onClick() {
                                Log.d(TAG, "onClick: 不提醒");
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, false);
                                childItem.setSubTitle(ResourceUtil.getString(R.string.donot_notice));
                                adapter.updateItem();
                            }
                        }).OnFinal(new HourMinutePicker.OnFinalListener() {
                            @Override
                            public void onFinal() {
                                startOrStopNotificationService();
                            }
                        }).show();
                    }
                }
                // Returning true marks every child click as handled, including titles that match
                // no branch.
                return true;

            }
        });

    }

    /**
     * Starts NotificationService when either reminder flag is on, or first asks for the calendar
     * permissions when they are not both held. When both are off, nothing is started or stopped here.
     */
    private void startOrStopNotificationService() {
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY);
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY);
        if (isClassNotice || isExamNotice) {
            if (!PermissionHelper.hasReadCalendar(getActivity()) || !PermissionHelper.hasWriteCalendar(getActivity())) {
                // MainActivity starts the service once the user has answered.
                PermissionHelper.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR}, MainActivity.REQUEST_CALENDAR_CODE);
                return;
            }
            // Reached only when a reminder is on and both calendar permissions are held.
            Intent intent = new Intent(getActivity(), NotificationService.class);
            getActivity().startService(intent);
            Log.d(TAG, "startOrStopNotificationService: 开启通知");
        }
    }

    /**
     * Opens this app's details page through a market: URI; it does nothing if no installed app
     * handles that scheme.
     */
    private void gotoRate() {
        if (hasAnyMarketInstalled(getActivity())) {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intentpf = new Intent(Intent.ACTION_VIEW, uri);
            intentpf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentpf);

        }
    }

    /**
     * Checks for any app that can handle market: URIs by resolving a details link for a sample
     * package id. The result is true when at least one activity matches with the default category.
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));//查看此URI的包
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is set up here, not in onCreateView, because its views are looked up through
        // getActivity() and must already be in the activity's layout.
        setupListView();
    }

    public View.OnClickListener getTopItemSelectedListener() {
        return topItemSelectedListener;
    }

    public void setTopItemSelectedListener(View.OnClickListener topItemSelectedListener) {
        this.topItemSelectedListener = topItemSelectedListener;
    }
}
