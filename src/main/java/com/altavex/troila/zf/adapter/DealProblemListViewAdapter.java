/*
 * Binds a list of ProblemTargetnodes.Data records to ListView rows, each showing only the record's
 * step name in one TextView. setModels supplies the list, getCount reports its size (zero while
 * none is set), and getView inflates listview_g_dealproblem_view and fills it from the record at
 * that position.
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
import com.altavex.troila.zf.bean.ProblemTargetnodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DealProblemListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, View> convertViewMap = new HashMap<Integer, View>();
    /**
     * With hh, hours are on a 12-hour clock with no AM/PM marker: 13:05 becomes 01:05.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
    private ArrayList<ProblemTargetnodes.Data> models;

    public DealProblemListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero rows while no list has been set.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order, not record identity.
        return position;
    }

    public void setModels(ArrayList<ProblemTargetnodes.Data> models) {
        // Stores the caller's list itself; later edits to that list change what getView reads.
        this.models = models;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertViewMap.get(position) == null) {
            view = inflater.inflate(R.layout.listview_g_dealproblem_view, null);
            viewHolder = new ViewHolder();
            viewHolder.titleID = (TextView) view.findViewById(R.id.titleID);
            convertViewMap.put(position, null);
            view.setTag(viewHolder);
        } else {
            view = convertViewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        ProblemTargetnodes.Data bean = models.get(position);
        // A null or empty step name is shown as an empty string.
        viewHolder.titleID.setText(TextUtils.isEmpty(bean.stepName) ? "" : bean.stepName);
        return view;
    }

    /**
     * Holds the row's TextView and is attached to the row view as its tag.
     */
    class ViewHolder {
        TextView titleID;
    }

}
