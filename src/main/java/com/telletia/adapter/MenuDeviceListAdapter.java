/*
 * Feeds an ExpandableListView from a list of GroupItem headers and a map from each header to its
 * DeviceDetail rows. Children are found by looking up the header from the list in the map. Because
 * GroupItem keeps Object's equals and hashCode, the map keys must be the very objects held in the
 * list. Headers are inflated from one layout and show the title that fits their expanded state.
 * Rows are inflated as SettingsMenuDeviceView and filled through updateUi.
 */
package com.telletia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telletia.customviews.SettingsMenuDeviceView;
import com.telletia.dao.DeviceDetail;
import com.telletia.it500v2.R;

import java.util.List;
import java.util.Map;

/**
 * Device list of the settings menu: each group is a header ("show all devices" while collapsed,
 * "show fewer devices" while expanded) over the devices mapped to it.
 */
public class MenuDeviceListAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<GroupItem> groupItems;
    private Map<GroupItem, List<DeviceDetail>> childItems;

    public MenuDeviceListAdapter(Activity activity, List<GroupItem> groupItems, Map<GroupItem, List<DeviceDetail>> childItems) {
        this.activity = activity;
        this.groupItems = groupItems;
        this.childItems = childItems;
    }

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DeviceDetail> children = childItems.get(groupItems.get(groupPosition));
        // A missing list reads as zero rows, so a header with no map entry can still be shown and
        // expanded.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupItems.get(groupPosition);
    }

    /**
     * @return the DeviceDetail of the row
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupItems.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which move when the lists change, so they are declared
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header view is reused as it is; a new one is inflated only when none is
        // given.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.menu_device_list_group, parent, false);
        }
        GroupItem groupItem = groupItems.get(groupPosition);
        TextView title = (TextView) convertView.findViewById(R.id.group_title);
        // The list passes the group's current state, so the same header switches between its two
        // titles as the group opens and closes.
        title.setText(isExpanded ? groupItem.getExpandedTitle() : groupItem.getCollapsedTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout's root must be a SettingsMenuDeviceView, as the cast below expects.
            convertView = LayoutInflater.from(activity).inflate(R.layout.menu_device_list_item, parent, false);
        }
        ((SettingsMenuDeviceView) convertView).updateUi((DeviceDetail) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are selectable, so the list delivers clicks on them.
        return true;
    }

    /**
     * Header of a group, with one title per state.
     */
    public static class GroupItem {
        private String collapsedTitle;
        private String expandedTitle;

        public String getCollapsedTitle() {
            return collapsedTitle;
        }

        public void setCollapsedTitle(String collapsedTitle) {
            this.collapsedTitle = collapsedTitle;
        }

        public String getExpandedTitle() {
            return expandedTitle;
        }

        public void setExpandedTitle(String expandedTitle) {
            this.expandedTitle = expandedTitle;
        }
    }
}
