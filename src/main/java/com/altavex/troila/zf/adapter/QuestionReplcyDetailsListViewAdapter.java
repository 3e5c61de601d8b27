/*
 * Binds QuestionReplcyDetails.ProblemFlowStepEntityList records to ListView rows. Each row shows
 * the answer content joined with the reason, the update time, the organisation that acted, and an
 * icon chosen from targetDirection. setModels supplies the list, getCount gives its size or zero
 * when unset, and getView builds each row from listview_question_replcy_details_item and the
 * record at that position.
 */
package com.altavex.troila.zf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.QuestionReplcyDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class QuestionReplcyDetailsListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, View> convertViewMap = new HashMap<Integer, View>();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
    private ArrayList<QuestionReplcyDetails.ProblemFlowStepEntityList> models;

    public QuestionReplcyDetailsListViewAdapter(Context context) {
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
        // Ids are positions, so they follow list order.
        return position;
    }

    public void setModels(ArrayList<QuestionReplcyDetails.ProblemFlowStepEntityList> models) {
        // Keeps the caller's list by reference; no refresh is triggered here.
        this.models = models;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertViewMap.get(position) == null) {
            view = inflater.inflate(R.layout.listview_question_replcy_details_item, null);
            viewHolder = new ViewHolder();
            viewHolder.contentID = (TextView) view.findViewById(R.id.contentID);

            viewHolder.updateTimestrID = (TextView) view.findViewById(R.id.updateTimestrID);
            viewHolder.operationOrganizationNameID = (TextView) view.findViewById(R.id.operationOrganizationNameID);
            viewHolder.targetDirectionID = (ImageView) view.findViewById(R.id.targetDirectionID);


            convertViewMap.put(position, null);
            view.setTag(viewHolder);
        } else {
            view = convertViewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        QuestionReplcyDetails.ProblemFlowStepEntityList bean = models.get(position);
        // answerContent and reason are joined with no separator, and a null or empty part adds
        // nothing. For example, "Done" and "ok" give "Doneok", and a null reason gives just
        // "Done".
        viewHolder.contentID.setText((TextUtils.isEmpty(bean.answerContent) ? "" : bean.answerContent) + (TextUtils.isEmpty(bean.reason) ? "" : bean.reason));
        viewHolder.updateTimestrID.setText(TextUtils.isEmpty(bean.updateTimestr) ? "" : bean.updateTimestr);
        // targetDirection 2 renders as operating organisation, 分派 ("assigned to"), then target
        // organisation; for example A and B show "A分派B". Any other value shows only the operating
        // organisation.
        if (bean.targetDirection == 2) {
            viewHolder.operationOrganizationNameID.setText(((TextUtils.isEmpty(bean.operationOrganizationName) ? "" : bean.operationOrganizationName) + "分派" + (TextUtils.isEmpty(bean.targetOrganizationName) ? "" : bean.targetOrganizationName)));
        } else {
            viewHolder.operationOrganizationNameID.setText((TextUtils.isEmpty(bean.operationOrganizationName) ? "" : bean.operationOrganizationName));
        }


        // Only targetDirection 0 gets the end icon; every other value, including 2, uses the
        // ordinary answer icon.
        if (bean.targetDirection == 0) {
            viewHolder.targetDirectionID.setImageResource(R.drawable.icon_question_answer_end_bg);
        } else {
            viewHolder.targetDirectionID.setImageResource(R.drawable.icon_question_answer_bg);
        }


        return view;
    }

    /**
     * Row widgets looked up at inflation and kept as the row's tag.
     */
    class ViewHolder {
        TextView contentID;
        TextView updateTimestrID;
        TextView operationOrganizationNameID;
        ImageView targetDirectionID;
    }

}
