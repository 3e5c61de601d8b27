/*
 * Binds EnterpriseList.Eata records to ListView rows showing an enterprise's name, a phone line, a
 * state icon chosen from the record's colorType code and a picture loaded from its imgPath with
 * Universal Image Loader. Unlike the other list adapters here, the constructor starts with an
 * empty list, so getCount is zero before setModels runs. Image requests go through the
 * ImageLoader.getInstance() singleton, with display options built once in the constructor and
 * AnimateFirstDisplayListener receiving each load's callbacks.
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
import com.altavex.troila.zf.bean.EnterpriseList;
import com.altavex.troila.zf.common.AnimateFirstDisplayListener;
import com.altavex.troila.zf.common.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class EnterpriseRosterListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, View> convertViewMap = new HashMap<Integer, View>();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
    private ArrayList<EnterpriseList.Eata> models;
    /**
     * The library requires the singleton to be initialised with a configuration before
     * displayImage is called.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public EnterpriseRosterListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Starting with an empty list instead of null makes getCount return zero before setModels
        // runs.
        models=new ArrayList<>();
        // Built once and reused for every row's image request; both arguments name the same
        // drawable, icon_enterprise_picture_bg.
        options = SystemUtils.getDisplayImageOptions(R.drawable.icon_enterprise_picture_bg, R.drawable.icon_enterprise_picture_bg);
    }

    @Override
    public int getCount() {
        // Still guards against null, because setModels can replace the initial empty list with
        // null.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list by reference; passing null brings getCount back to zero through its null
     * check.
     */
    public void setModels(ArrayList<EnterpriseList.Eata> models) {
        this.models = models;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertViewMap.get(position) == null) {
            view = inflater.inflate(R.layout.listview_enterprise_roster_item, null);
            viewHolder = new ViewHolder();
            viewHolder.contacterMobelphoneID = (TextView) view.findViewById(R.id.contacterMobelphoneID);
            viewHolder.enterpriseNameID = (TextView) view.findViewById(R.id.enterpriseNameID);

            viewHolder.enterpriseStateID = (ImageView) view.findViewById(R.id.enterpriseStateID);
            viewHolder.imgPathID = (ImageView) view.findViewById(R.id.imgPathID);

            convertViewMap.put(position, null);
            view.setTag(viewHolder);
        } else {
            view = convertViewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        EnterpriseList.Eata bean = models.get(position);
        // The phone number follows the label 电话： ("phone:"); a missing number leaves only the
        // label, e.g. "电话：".
        viewHolder.contacterMobelphoneID.setText("电话：" + (TextUtils.isEmpty(bean.contacterMobelphone) ? "" : bean.contacterMobelphone));
        viewHolder.enterpriseNameID.setText(TextUtils.isEmpty(bean.enterpriseName) ? "" : bean.enterpriseName);
        // colorType codes "1", "2" and "3" pick one of three state icons; any other value gets
        // icon_null. The comparison calls equals on colorType, so the field must not be null.
        if (bean.colorType.equals("1")) {
            viewHolder.enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state1_bg);
        } else if (bean.colorType.equals("2")) {
            viewHolder.enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state2_bg);
        } else if (bean.colorType.equals("3")) {
            viewHolder.enterpriseStateID.setImageResource(R.drawable.icon_enterprise_state3_bg);
        } else {
            viewHolder.enterpriseStateID.setImageResource(R.drawable.icon_null);
        }

        // Universal Image Loader fetches imgPath asynchronously into imgPathID, using the shared
        // options and passing load callbacks to the listener.
        imageLoader.displayImage(bean.imgPath, viewHolder.imgPathID, options, animateFirstListener);

        return view;
    }

    /**
     * Holds the row widgets, found at inflation and stored on the row with setTag.
     */
    class ViewHolder {
        TextView contacterMobelphoneID;
        TextView enterpriseNameID;
        ImageView enterpriseStateID;
        ImageView imgPathID;
    }

}
