package com.mellario.classschedule.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.SettingItem;

import java.util.List;

/**
 * The settings list: groups from SettingDataUtility, each a title over its rows.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private List<Pair<String, List<SettingItem>>> groupData;

    public MyExpandableListAdapter(List<Pair<String, List<SettingItem>>> groupData) {
        this.groupData = groupData;
    }

    public void updateItem() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupData.get(groupPosition).second.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupData.get(groupPosition).first;
    }

    @Override
    public SettingItem getChild(int groupPosition, int childPosition) {
        return groupData.get(groupPosition).second.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.setting_group_title)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_child, parent, false);
        }
        SettingItem item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.setting_child_title)).setText(item.getTitle());
        TextView subTitle = (TextView) convertView.findViewById(R.id.setting_child_subtitle);
        subTitle.setText(item.getSubTitle());
        subTitle.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
