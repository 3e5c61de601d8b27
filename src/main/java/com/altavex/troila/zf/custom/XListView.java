/*
 * A ListView with a pull-down header that triggers a refresh and a pull-up or tap footer that
 * triggers loading more. onTouchEvent tracks finger movement, and setHeaderVisible and the footer
 * padding resize the header and footer. Release decides whether onRefresh or onLoadMore fires, and
 * the owner must call stopRefresh or stopLoadMore when its request ends. The refreshing and
 * loading flags block repeated callbacks until then.
 */
package com.altavex.troila.zf.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavex.troila.zf.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部和底部作为列表的header/footer加入，
 * 所以getItemAtPosition对它们返回null。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Receives onRefresh and onLoadMore; when null, the header and footer still animate, but
     * nothing is notified.
     */
    private IXListViewListener listener;
    private LinearLayout headerView;
    private TextView headerHint, headerTime;
    private ImageView headerArrow;
    private ProgressBar headerProgress;
    private View footerView, footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    /**
     * Pixel values derived from dp in the constructor: headerHeight is both the full header height
     * and the pull needed to refresh, and loadDistance is the footer pull needed to load.
     */
    private int headerHeight, loadDistance;
    /**
     * -1 means no finger position is being tracked; it is reset when the gesture ends.
     */
    private float lastY = -1;
    /**
     * headerVisible is the current visible header height, and footerPull is the current bottom
     * padding of the footer, both in pixels.
     */
    private float headerVisible, footerPull;
    private boolean pullRefreshEnable, pullLoadEnable, refreshing, loading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0, the header measures 120 px and the footer threshold is 80 px.
        headerHeight = (int) (60 * density);
        loadDistance = (int) (40 * density);
        LayoutInflater inflater = LayoutInflater.from(context);

        // 头部：可见高度由负的上内边距控制，初始完全收起
        headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
        // Sets the top padding to -headerHeight so the header is hidden before it is added to the
        // list.
        setHeaderVisible(0);
        addHeaderView(headerView);

        // 底部：禁用加载更多时隐藏
        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setVisibility(View.GONE);
        // Tapping the footer starts loading as well, subject to the same checks as a pull.
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Disabling loading hides the footer content; enabling it while a load is running leaves
        // the progress indicator in place rather than resetting the hint.
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable && !loading) {
            setFooterState(false);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            // refreshing is cleared before the header collapses, so setHeaderVisible switches the
            // arrow and hint back from the loading state.
            refreshing = false;
            setHeaderVisible(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            // Hides the progress indicator and shows the hint again in its normal wording, undoing
            // startLoadMore.
            footerProgress.setVisibility(View.INVISIBLE);
            setFooterState(false);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /**
     * 去掉分割线
     */
    public void setHihtLine() {
        setDivider(null);
        setDividerHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers move events that arrive without a preceding down event, for example when
                // a child view consumed the down.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                // Raw screen Y is used, so the scrolling of the list itself does not distort the
                // delta; a positive delta means the finger moved down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows only at the top of the list, and only when it is already
                // showing or the finger moves down, which lets an upward move shrink it again.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerVisible > 0 || deltaY > 0)) {
                    // 下拉：拉出头部
                    setHeaderVisible(headerVisible + deltaY / 1.8f);
                    // Keeps the list at its first row while the header grows, so the list does not
                    // scroll under the finger.
                    setSelection(0);
                } else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    // 上拉：抬起底部
                    footerPull = Math.max(0, footerPull - deltaY / 1.8f);
                    footerView.setPadding(0, 0, 0, (int) footerPull);
                    setFooterState(footerPull > loadDistance);
                }
                break;
            // Every other action, including up and cancel, ends the gesture and settles the header
            // and footer.
            default:
                lastY = -1;
                if (headerVisible > 0 && !refreshing) {
                    // Past the full header height the list refreshes: refreshing is set first so
                    // that setHeaderVisible shows the loading state, and the header snaps back to
                    // exactly its full height.
                    if (pullRefreshEnable && headerVisible > headerHeight) {
                        refreshing = true;
                        setHeaderVisible(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderVisible(0);
                    }
                }
                if (footerPull > 0) {
                    // The decision is taken before footerPull is reset, because the reset would
                    // lose the distance.
                    boolean load = footerPull > loadDistance;
                    footerPull = 0;
                    footerView.setPadding(0, 0, 0, 0);
                    setFooterState(false);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置头部可见高度，并按高度切换提示：下拉刷新 / 松开刷新数据 / 正在加载
     */
    private void setHeaderVisible(float height) {
        // Negative heights clamp to 0; the top padding is height minus headerHeight, so 0 gives
        // -120 px (hidden), 120 gives 0 (fully shown) and 150 gives 30 px of extra space.
        headerVisible = Math.max(0, height);
        headerView.setPadding(0, (int) headerVisible - headerHeight, 0, 0);
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
        headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
        if (refreshing) {
            headerHint.setText(R.string.xlistview_header_hint_loading);
        } else if (headerVisible > headerHeight) {
            // The arrow flips when the header passes full height, the same point at which release
            // triggers a refresh.
            headerArrow.setRotation(180);
            headerHint.setText(R.string.xlistview_header_hint_ready);
        } else {
            headerArrow.setRotation(0);
            headerHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private void setFooterState(boolean ready) {
        // Makes the hint visible again, because startLoadMore hides it.
        footerHint.setVisibility(View.VISIBLE);
        footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        // This check means a tap and a pull cannot both start a load, and nothing starts while
        // loading is disabled.
        if (pullLoadEnable && !loading) {
            loading = true;
            footerHint.setVisibility(View.INVISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }
}
