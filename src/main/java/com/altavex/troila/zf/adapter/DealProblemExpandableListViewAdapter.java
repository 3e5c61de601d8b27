/*
 * Backs an ExpandableListView in which each group is one step of a process (showing its step name)
 * and each child is one organization listed under that step. The adapter reads every count, item
 * and label from groupList on demand, so a new list takes effect only once the caller notifies the
 * view. Group and child rows reuse their inflated views through a holder stored in the view's tag.
 * The group arrow points down when the group is expanded and right when it is collapsed.
 */
package com.altavex.troila.zf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.ProblemTargetnodes;

import java.util.ArrayList;

/**
 * 流程节点（组）及其可选机关（子项）的二级列表
 */
public class DealProblemExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Created once from the constructor's context and used to inflate both row layouts.
     */
    private LayoutInflater inflater;
    /**
     * Never null: it starts empty and setGroupList swaps in an empty list for null, so
     * getGroupCount can call size() without a check.
     */
    private ArrayList<ProblemTargetnodes.Data> groupList = new ArrayList<>();

    public DealProblemExpandableListViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * null按空列表处理，之后需调用notifyDataSetChanged
     */
    public void setGroupList(ArrayList<ProblemTargetnodes.Data> groupList) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // after the next notify.
        this.groupList = groupList == null ? new ArrayList<ProblemTargetnodes.Data>() : groupList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A step whose organizationList is null reports zero children, so the view never asks for
        // a child of that group.
        ArrayList<ProblemTargetnodes.Data.OrganizationList> children = groupList.get(groupPosition).organizationList;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The view only asks for positions below getChildrenCount, so for a null list this is
        // never reached.
        return groupList.get(groupPosition).organizationList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which change when the list changes; hasStableIds returning
        // false matches this.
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
        GroupHolder holder;
        // A null convertView means no row is being recycled, so the layout is inflated and its
        // holder is attached as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_g_dealproblem_view, parent, false);
            holder = new GroupHolder();
            holder.titleID = (TextView) convertView.findViewById(R.id.titleID);
            holder.mGroupimage = (ImageView) convertView.findViewById(R.id.groupImageID);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        String stepName = groupList.get(groupPosition).stepName;
        // A null or empty step name shows as blank text, so a recycled row never keeps the
        // previous row's title.
        holder.titleID.setText(TextUtils.isEmpty(stepName) ? "" : stepName);
        holder.mGroupimage.setImageResource(isExpanded ? R.drawable.icon_down_arrow_bg : R.drawable.icon_right_arrow_bg);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_c_dealproblem_view, parent, false);
            holder = new ItemHolder();
            holder.titleID = (TextView) convertView.findViewById(R.id.titleID);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Child rows reuse the same holder pattern, and the same blank-for-empty rule applies to
        // the organization name.
        String name = groupList.get(groupPosition).organizationList.get(childPosition).name;
        holder.titleID.setText(TextUtils.isEmpty(name) ? "" : name);
        return convertView;
    }

    // 子项可点击，选择机关的回调才会触发
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
