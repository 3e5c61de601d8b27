/*
 * Presents six tappable tiles, each opening TargetActivity with an "index" extra from 0 to 5 that
 * follows the tile order. The fragment serves as the click listener for all six tiles, and onClick
 * tells them apart by view id.
 */
package com.altavex.troila.zf.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altavex.troila.zf.R;
import com.altavex.troila.zf.common.BaseAppFragment;

/**
 * 目标
 */
@SuppressLint("ValidFragment")
public class TargetFragment extends BaseAppFragment implements View.OnClickListener{
    private String title;
    private LinearLayout targetOne;
    private LinearLayout targetTwo;
    private LinearLayout targetThree;
    private LinearLayout targetFour;
    private LinearLayout targetFive;
    private LinearLayout targetSix;

    public TargetFragment() {
    }

    @SuppressLint("ValidFragment")
    public TargetFragment(String title) {
        this.title=title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_target, container, false);
        initViewID(viewLayout);
        return viewLayout;
    }

    /**
     * Every tile shares this fragment as its listener, so a new tile also needs a case in onClick.
     */
    public void initViewID(View view) {
        targetOne=(LinearLayout)view.findViewById(R.id.target_one);
        targetTwo=(LinearLayout)view.findViewById(R.id.target_two);
        targetThree=(LinearLayout)view.findViewById(R.id.target_three);
        targetFour=(LinearLayout)view.findViewById(R.id.target_four);
        targetFive=(LinearLayout)view.findViewById(R.id.target_five);
        targetSix=(LinearLayout)view.findViewById(R.id.target_six);
        targetOne.setOnClickListener(this);
        targetTwo.setOnClickListener(this);
        targetThree.setOnClickListener(this);
        targetFour.setOnClickListener(this);
        targetFive.setOnClickListener(this);
        targetSix.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent=new Intent(getActivity(),TargetActivity.class);
        // Maps tile one through six to index 0 through 5; for example, target_four sends 3.
        switch (v.getId()){
            case R.id.target_one:
                bundle.putInt("index", 0);
                break;
            case R.id.target_two:
                bundle.putInt("index",1);
                break;
            case R.id.target_three:
                bundle.putInt("index", 2);
                break;
            case R.id.target_four:
                bundle.putInt("index", 3);
                break;
            case R.id.target_five:
                bundle.putInt("index", 4);
                break;
            case R.id.target_six:
                bundle.putInt("index", 5);
                break;
            // Only a view outside the six registered here reaches this case, and it still starts
            // the activity, but with no index extra.
            default:
                break;
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
