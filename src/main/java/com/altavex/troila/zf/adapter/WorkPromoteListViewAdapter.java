/*
 * Feeds a ListView with SupportPolicyList.SData rows supplied through setModels, and getCount
 * reports zero until a list is set. getView inflates listview_work_promote_item, keeps its child
 * views in a ViewHolder stored as the view's tag, and fills title, release time and source name
 * text, turning null or empty fields into "". The first position shows the RelativeLayout block
 * with imagelink2ID and options2. Every other position shows the LinearLayout block with
 * imagelinkID and options. Pictures load asynchronously through the shared ImageLoader singleton.
 */
package com.altavex.troila.zf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.bean.SupportPolicyList;
import com.altavex.troila.zf.common.AnimateFirstDisplayListener;
import com.altavex.troila.zf.common.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkPromoteListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference as passed to setModels; getView reads it by position, so it
     * must hold at least getCount() items.
     */
    private ArrayList<SupportPolicyList.SData> models;
    private LayoutInflater inflater;
    private HashMap<Integer, View> convertViewMap = new HashMap<Integer, View>();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
    /**
     * Universal Image Loader singleton, shared with every other caller of getInstance.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private DisplayImageOptions options2;
    /**
     * One listener instance is reused for every image request this adapter makes.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public WorkPromoteListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Display settings for LinearLayout rows; SystemUtils receives the same drawable for both
        // arguments.
        options = SystemUtils.getDisplayImageOptions(R.drawable.icon_enterprise_picture_bg, R.drawable.icon_enterprise_picture_bg);
        // Display settings for the position 0 RelativeLayout image, built the same way with its
        // own drawable.
        options2 = SystemUtils.getDisplayImageOptions(R.drawable.icon_enterprise_picture_bjg_bg, R.drawable.icon_enterprise_picture_bjg_bg);

    }
    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever models is replaced.
        return position;
    }

    /**
     * Only swaps the reference; the ListView redraws after notifyDataSetChanged, which this method
     * does not call.
     */
    public void setModels(ArrayList<SupportPolicyList.SData> models) {
        this.models = models;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;

        if (convertViewMap.get(position) == null) {
            // Inflated with no parent, so the ListView does not apply the root element's layout_
            // attributes from the XML.
            view = inflater.inflate(R.layout.listview_work_promote_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mainTitleID = (TextView) view.findViewById(R.id.mainTitleID);
            viewHolder.releaseTimeID = (TextView) view.findViewById(R.id.releaseTimeID);
            viewHolder.sourceNamID = (TextView) view.findViewById(R.id.sourceNamID);
            viewHolder.imagelinkID = (ImageView) view.findViewById(R.id.imagelinkID);
            viewHolder.imagelink2ID = (ImageView) view.findViewById(R.id.imagelink2ID);
            viewHolder.mainTitle2ID = (TextView) view.findViewById(R.id.mainTitle2ID);
            viewHolder.linearLayoutID = (LinearLayout) view.findViewById(R.id.linearLayoutID);
            viewHolder.relativeLayoutID = (RelativeLayout) view.findViewById(R.id.relativeLayoutID);
            convertViewMap.put(position, null);
            // The holder is stored in the view's tag so its child views can be read back without
            // another findViewById pass.
            view.setTag(viewHolder);
        } else {
            view = convertViewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        SupportPolicyList.SData bean=models.get(position);
        // Position 0 uses the RelativeLayout block and positions 1 and up use the LinearLayout
        // block; both visibilities are set on every call so a row shows exactly one block.
        if(position==0){
            viewHolder.relativeLayoutID.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutID.setVisibility(View.GONE);
            // TextUtils.isEmpty is true for both null and "", so either case sets an empty title.
            viewHolder.mainTitle2ID.setText(TextUtils.isEmpty(bean.mainTitle) == true ? "" : bean.mainTitle);
            // The request is bound to imagelink2ID and returns before the picture arrives;
            // options2 supplies its display settings.
            imageLoader.displayImage(bean.picUrl, viewHolder.imagelink2ID, options2, animateFirstListener);
        }else{
            viewHolder.relativeLayoutID.setVisibility(View.GONE);
            viewHolder.linearLayoutID.setVisibility(View.VISIBLE);
            viewHolder.mainTitleID.setText(TextUtils.isEmpty(bean.mainTitle) == true ? "" : bean.mainTitle);
            imageLoader.displayImage(bean.picUrl, viewHolder.imagelinkID, options, animateFirstListener);
        }
        // Release time and source name are set on every row in both branches, showing the server
        // string unchanged.
        viewHolder.releaseTimeID.setText(TextUtils.isEmpty(bean.releaseTime) == true ? "" : bean.releaseTime);
        viewHolder.sourceNamID.setText(TextUtils.isEmpty(bean.sourceName) == true ? "" : bean.sourceName);
        return view;
    }

    /**
     * Caches the child views of one inflated row; it holds both layout blocks even though a row
     * shows only one.
     */
    class ViewHolder {
        TextView mainTitleID, releaseTimeID, sourceNamID, mainTitle2ID;
        ImageView imagelinkID, imagelink2ID;
        LinearLayout linearLayoutID;
        RelativeLayout relativeLayoutID;
    }
}
