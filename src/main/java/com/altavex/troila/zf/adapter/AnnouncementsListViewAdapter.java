/*
 * Binds a list of SupportPolicyList.SData records to ListView rows, each showing a record's main
 * title, release time and source name as text. A caller hands over the list with setModels. The
 * ListView then asks getCount for the number of rows and getView for each row, which inflates
 * listview_announcements_item and fills it from the record at that position. The adapter keeps the
 * caller's list by reference, not a copy.
 */
package com.altavex.troila.zf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.SupportPolicyList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AnnouncementsListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, View> convertViewMap = new HashMap<Integer, View>();
    /**
     * The pattern hh gives 12-hour hours with no AM/PM marker, so 13:05 formats as 01:05.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
    private ArrayList<SupportPolicyList.SData> models;

    public AnnouncementsListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list, as before the first setModels call, counts as zero rows, so the ListView
        // asks for no views.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id only matches the same record while the
        // list order stays the same.
        return position;
    }

    /**
     * Replaces the backing list by reference; nothing here tells the ListView to redraw.
     */
    public void setModels(ArrayList<SupportPolicyList.SData> models) {
        this.models = models;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertViewMap.get(position) == null) {
            view = inflater.inflate(R.layout.listview_announcements_item, null);
            viewHolder = new ViewHolder();
            // Each child is looked up once per inflated row and kept in the holder, which is
            // stored as the row's tag.
            viewHolder.mainTitleID = (TextView) view.findViewById(R.id.mainTitleID);
            viewHolder.releaseTimeID = (TextView) view.findViewById(R.id.releaseTimeID);
            viewHolder.sourceNamID = (TextView) view.findViewById(R.id.sourceNamID);

            convertViewMap.put(position, null);
            view.setTag(viewHolder);
        } else {
            view = convertViewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        SupportPolicyList.SData bean = models.get(position);
        // Null or empty fields become an empty string before reaching the TextView.
        viewHolder.mainTitleID.setText(TextUtils.isEmpty(bean.mainTitle) ? "" : bean.mainTitle);
        viewHolder.releaseTimeID.setText(TextUtils.isEmpty(bean.releaseTime) ? "" : bean.releaseTime);
        viewHolder.sourceNamID.setText(TextUtils.isEmpty(bean.sourceName) ? "" : bean.sourceName);
        return view;
    }

    class ViewHolder {
        TextView mainTitleID;
        TextView releaseTimeID;
        TextView sourceNamID;
    }

}
