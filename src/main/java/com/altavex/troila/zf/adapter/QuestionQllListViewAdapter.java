/*
 * Binds QuestionList.Data records to ListView rows showing a question's content, the enterprise
 * name, a status label coloured by status code, and a satisfaction icon. setModels supplies the
 * list and getView fills each row from the record at its position. The status label is wrapped in
 * an HTML font tag and parsed with Html.fromHtml, so the colour is carried as a span on the text
 * rather than set on the TextView.
 */
package com.altavex.troila.zf.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.QuestionList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class QuestionQllListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, View> convertViewMap = new HashMap<Integer, View>();
    /**
     * hh is the 12-hour hour with no AM/PM marker, so 13:05 would format as 01:05.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
    private ArrayList<QuestionList.Data> models;

    public QuestionQllListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero rows while the list is null.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id.
        return position;
    }

    public void setModels(ArrayList<QuestionList.Data> models) {
        this.models = models;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertViewMap.get(position) == null) {
            view = inflater.inflate(R.layout.listview_question_qll_item, null);
            viewHolder = new ViewHolder();
            viewHolder.contentID = (TextView) view.findViewById(R.id.contentID);
            viewHolder.enterpriseNameID = (TextView) view.findViewById(R.id.enterpriseNameID);
            viewHolder.statusstrID = (TextView) view.findViewById(R.id.statusstrID);
            viewHolder.appraiseID = (ImageView) view.findViewById(R.id.appraiseID);
            convertViewMap.put(position, null);
            view.setTag(viewHolder);
        } else {
            view = convertViewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        QuestionList.Data bean = models.get(position);
        viewHolder.contentID.setText(TextUtils.isEmpty(bean.content) ? "" : bean.content);
        viewHolder.enterpriseNameID.setText(TextUtils.isEmpty(bean.enterpriseName) ? "" : bean.enterpriseName);
        // Null status text becomes an empty string, because Java string concatenation would
        // otherwise put the word null into the markup.
        String statusstr = TextUtils.isEmpty(bean.statusstr) ? "" : bean.statusstr;
        // Codes -3 to 3 each map to a colour, and -3 and 0 share #f6bf01. For any other code no
        // setText runs here, so the label keeps whatever text it already had. For example, status
        // 2 with text X becomes <font color='#2d7cff'>X</font>, shown as X in that blue.
        if (bean.status == -3) {//#f6bf01
            viewHolder.statusstrID.setText(Html.fromHtml("<font color='#f6bf01'>" + statusstr + "</font>"));
        } else if (bean.status == -2) {//#f3690d
            viewHolder.statusstrID.setText(Html.fromHtml("<font color='#f3690d'>" + statusstr + "</font>"));
        } else if (bean.status == -1) {//#46dbe0
            viewHolder.statusstrID.setText(Html.fromHtml("<font color='#46dbe0'>" + statusstr + "</font>"));
        } else if (bean.status == 0) {//#f6bf01
            viewHolder.statusstrID.setText(Html.fromHtml("<font color='#f6bf01'>" + statusstr + "</font>"));
        } else if (bean.status == 1) {//#ff0000
            viewHolder.statusstrID.setText(Html.fromHtml("<font color='#ff0000'>" + statusstr + "</font>"));
        } else if (bean.status == 2) {//#2d7cff
            viewHolder.statusstrID.setText(Html.fromHtml("<font color='#2d7cff'>" + statusstr + "</font>"));
        } else if (bean.status == 3) {//#12d903
            viewHolder.statusstrID.setText(Html.fromHtml("<font color='#12d903'>" + statusstr + "</font>"));
        }


        //是否满意 0=不满意，1=满意
        if (bean.appraise == 0 && bean.status == 3) {
            // The satisfaction icon depends on appraise only when status is 3; for other statuses
            // the final branch runs whatever appraise holds.
            viewHolder.appraiseID.setImageResource(R.drawable.icon_appraise_no_bg);
        } else if (bean.appraise == 1 && bean.status == 3) {
            viewHolder.appraiseID.setImageResource(R.drawable.icon_appraise_yes_bg);
        } else {
            // Resource id 0 leaves the ImageView with no drawable, so rows without a status-3
            // appraisal of 0 or 1 show no icon.
            viewHolder.appraiseID.setImageResource(0);
        }

        return view;
    }

    /**
     * Holds the row widgets, stored on the row with setTag.
     */
    class ViewHolder {
        TextView contentID;
        TextView enterpriseNameID;
        TextView statusstrID;
        ImageView appraiseID;
    }

}
