/*
 * Binds SupportPolicyList.SData records to ListView rows showing a record's main title, release
 * time and source name, using the listview_support_policy_item layout. setModels hands over the
 * list. getCount reports its size, or zero when it is null. getView inflates a row, fills its
 * three TextViews from the record at that position and returns it.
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

public class SupportPolicyListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, View> convertViewMap = new HashMap<Integer, View>();
    /**
     * hh formats hours on a 12-hour clock without an AM/PM marker, so 13:05 would read 01:05.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
    private ArrayList<SupportPolicyList.SData> models;

    public SupportPolicyListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so the ListView requests no views before setModels is
        // called.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id; it names the same record only while the list order is unchanged.
        return position;
    }

    public void setModels(ArrayList<SupportPolicyList.SData> models) {
        // Stores the caller's list itself, not a copy.
        this.models = models;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertViewMap.get(position) == null) {
            view = inflater.inflate(R.layout.listview_support_policy_item, null);
            viewHolder = new ViewHolder();
            // The three TextViews are found once per inflated row and carried in the holder set as
            // the row's tag.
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
        // Null or empty fields are replaced by an empty string before setText.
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
