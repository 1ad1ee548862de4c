/*
 * A bottom dialog that lists videos in a horizontal row for remote or D-pad navigation. It marks
 * the playing entry, restyles whichever row holds focus, and reports an Enter or centre press
 * through selectCallback before closing. Each key event records the time and reschedules an
 * auto-dismiss five seconds later. The task closes the dialog only if more than four seconds have
 * passed since the last key. The owner supplies data through setData and setSelected. The adapter,
 * the row holders and the dialog share videoList, playingInfo and focusedInfo.
 */
package com.alibaba.dingtalk.study.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.doraemon.utils.StringUtils;

import java.util.List;

import unnamed.HorizontalScroller;
import unnamed.ImageLoader;
import unnamed.LiveLogger;
import unnamed.TimeFormatter;
import unnamed.AppUtils;
import unnamed.VideoInfo2;
import unnamed.VisitorCountFormatter;

/**
 * 视频列表弹框
 */
public class VideoListDialog<T extends VideoInfo2> extends AlertDialog {

    public interface SelectCallback<T extends VideoInfo2> {
        void onSelect(T videoInfo);
    }

    /**
     * Package-private and set by the owning dialog; it is called only for an item that differs
     * from playingInfo.
     */
    SelectCallback<T> selectCallback;

    VideoAdapter adapter;
    List<T> videoList;
    private RecyclerView recyclerView;
    private HorizontalScroller scrollHelper;
    /**
     * Bound to the main looper so the auto-dismiss task always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private T focusedInfo; // 正在被焦点到的元素
    private long lastActionTime; // 上次操作的时间
    /**
     * Set only when the dialog was built from an Activity; otherwise the auto-dismiss check skips
     * the liveness test.
     */
    private Activity activity;

    /**
     * Posted 5000 ms after show or after the latest key event. Example: a key at t = 0 posts the
     * task for t = 5000, and 5000 > 4000 dismisses. Every key removes the earlier post, so
     * normally only the latest one runs.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            LiveLogger.log("[LiveListDialog]", "[exe-dismiss]");
            if (activity == null || AppUtils.isActivityAlive(activity)) {
                if (isShowing() && System.currentTimeMillis() - lastActionTime > 4000) {
                    dismiss();
                }
            }
        }
    };
    /**
     * Compared by reference (==) in binding and key handling, while positions are found with
     * indexOf, which uses equals.
     */
    T playingInfo;

    public VideoListDialog(@NonNull Context context) {
        super(context, R.style.DtTheme_BottomIn);
        // The activity is kept only to check that it is still alive before auto-dismissing.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_list);
        recyclerView = findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Not cancelable, so back and outside touches do not cancel the dialog; onBackPressed is
        // overridden to close it through dismiss instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter is created only here, so data given before the first show is stored but not
        // bound until creation.
        scrollHelper = new HorizontalScroller(recyclerView, getContext().getResources().getDimensionPixelOffset(R.dimen.tv32px));
    }

    @Override
    public void onBackPressed() {
        // Goes through dismiss, so the pending auto-dismiss task is removed as well.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Removes the pending task so it cannot fire against a dialog that is already closed.
        handler.removeCallbacks(autoDismissTask);
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, whatever its code, counts as activity and pushes the auto-dismiss back
        // a full 5 s.
        lastActionTime = System.currentTimeMillis();
        handler.removeCallbacks(autoDismissTask);
        handler.postDelayed(autoDismissTask, 5000);
        LiveLogger.log("[LiveListDialog]", "[dispatchKeyEvent]", event.getKeyCode());
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // With no focused row or no callback, the key goes to the default handling instead
                // of being consumed.
                if (recyclerView.getFocusedChild() != null && selectCallback != null) {
                    int position = recyclerView.getChildAdapterPosition(recyclerView.getFocusedChild());
                    if (position >= 0) {
                        T info = adapter.getItem(position);
                        // Choosing the row already playing only closes the dialog; any valid
                        // position closes it, while a negative one leaves it open but still
                        // consumes the key.
                        if (info != null && info != playingInfo) {
                            this.playingInfo = info;
                            selectCallback.onSelect(info);
                            LiveLogger.log("[LiveListDialog]", "select info ", info.getTitle());
                        } else {
                            LiveLogger.log("[LiveListDialog]", "select info failed: equal");
                        }
                        dismiss();
                    } else {
                        LiveLogger.log("[LiveListDialog]", "select info failed: position wrong");
                    }
                } else {
                    LiveLogger.log("[LiveListDialog]", "select info failed: view null ");
                    return super.dispatchKeyEvent(event);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Replaces the list and the playing item, rebinds every row and moves focus; it returns the
     * dialog so show can be chained. Focus moves only while showing.
     */
    public final VideoListDialog setData(T playing, List<T> newList) {
        this.videoList = newList;
        this.playingInfo = playing;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        focusPlayingItem();
        return this;
    }


    final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        TextView stateView;
        TextView durationView;
        ImageView coverView;
        View playingAnim;
        TextView titleView;
        TextView visitorView;
        /**
         * The item bound by the adapter; the focus handler reads it to choose the row's look.
         */
        T info;
        private ImageView playIcon;
        private ImageView bgView;
        private ImageView bgFocusView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClickListener);
            itemView.setOnFocusChangeListener(this);
            stateView = (TextView) findView(R.id.tv_live_state);
            durationView = (TextView) findView(R.id.tv_video_duration);
            coverView = (ImageView) findView(R.id.iv_live_pic);
            playingAnim = findView(R.id.view_ani_playing);
            titleView = (TextView) findView(R.id.tv_title);
            visitorView = (TextView) findView(R.id.tv_visitor_count);
            playIcon = (ImageView) findView(R.id.iv_play);
            bgView = (ImageView) findView(R.id.iv_bg);
            bgFocusView = (ImageView) findView(R.id.iv_bg_focus);
        }

        private View findView(int id) {
            // Returns null when there is no item view, leaving that field null.
            if (itemView != null)
                return itemView.findViewById(id);
            return null;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (v == itemView) {
                if (hasFocus) {
                    focusedInfo = info;
                    scrollHelper.centerItem(v);
                    if (info != null && info instanceof LiveInfo && !((LiveInfo) info).isLive) {
                        durationView.setVisibility(View.VISIBLE);
                        visitorView.setVisibility(View.GONE);
                    }
                    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleView.setSingleLine(true);
                    titleView.setSelected(true);
                    titleView.setFocusable(true);
                    titleView.setFocusableInTouchMode(true);
                    bgView.setVisibility(View.GONE);
                    bgFocusView.setVisibility(View.VISIBLE);
                    if (info == null || info != playingInfo) {
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        playIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (info != null && info instanceof LiveInfo && !((LiveInfo) info).isLive) {
                        durationView.setVisibility(View.GONE);
                        visitorView.setVisibility(View.VISIBLE);
                    }
                    titleView.setSelected(false);
                    titleView.setFocusable(false);
                    titleView.setFocusableInTouchMode(false);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    bgView.setVisibility(View.VISIBLE);
                    bgFocusView.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    final class VideoAdapter extends RecyclerView.Adapter {

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            // getItem gives null past the list end, in which case the recycled holder is left as
            // it was.
            T              info         = getItem(position);
            if (info != null && viewHolder != null) {
                viewHolder.info = info;
                // Both views are hidden first because holders are reused; the branches below turn
                // on only what this item needs.
                viewHolder.visitorView.setVisibility(View.GONE);
                viewHolder.durationView.setVisibility(View.GONE);

                if (info != null) {
                    if (info == playingInfo) {
                        viewHolder.playingAnim.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.playingAnim.setVisibility(View.GONE);
                    }
                    if (info instanceof LiveInfo) {
                        viewHolder.stateView.setVisibility(View.VISIBLE);

                        LiveInfo liveInfo = (LiveInfo) info;
                        if (!liveInfo.isLive) {
                            // Checking focus at bind time keeps the focused row showing its
                            // duration after a notify call rebinds it.
                            if (viewHolder.itemView.isFocused()) {
                                viewHolder.durationView.setVisibility(View.VISIBLE);
                                viewHolder.visitorView.setVisibility(View.GONE);
                            } else {
                                viewHolder.durationView.setVisibility(View.GONE);
                                viewHolder.visitorView.setVisibility(View.VISIBLE);
                            }
                            viewHolder.durationView.setText(TimeFormatter.formatDuration(info.getDuration()));
                            viewHolder.stateView.setText(getContext().getResources().getString(R.string.record));
                            viewHolder.stateView.setSelected(false);
                        } else {
                            viewHolder.stateView.setSelected(true);
                            viewHolder.stateView.setText(getContext().getResources().getString(R.string.live));
                        }

                        viewHolder.visitorView.setText(StringUtils.getAppendString(VisitorCountFormatter.formatVisitorCount(liveInfo.visitorCount), getContext().getResources().getString(R.string.visitor_count)));
                    } else {
                        // Items that are not LiveInfo always show their duration and never a state
                        // label.
                        viewHolder.durationView.setVisibility(View.VISIBLE);
                        viewHolder.stateView.setVisibility(View.GONE);
                        viewHolder.durationView.setText(TimeFormatter.formatDuration(info.getDuration()));
                    }
                    viewHolder.titleView.setText(info.getTitle());
                    // The previous cover is cleared before loading so a reused row never shows
                    // another item's image; with no picture URL it stays empty.
                    ImageLoader.clear(viewHolder.coverView);
                    if (!TextUtils.isEmpty(info.getPicUrl())) {
                        ImageLoader.with(viewHolder.itemView.getContext()).load(info.getPicUrl()).centerCrop().into(viewHolder.coverView);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
        }

        @Override
        public final long getItemId(int position) {
            // Returns the position as the id.
            return position;
        }

        @Override
        public final int getItemCount() {
            return videoList != null ? videoList.size() : 0;
        }

        /**
         * Returns null past the end; callers pass only non-negative positions.
         */
        private T getItem(int position) {
            if (videoList != null && videoList.size() > position)
                return videoList.get(position);
            return null;
        }

    }

    // 更新正在播放的元素，并刷新新旧两项
    void setSelected(T  iteminfo) {
        // No-op for null, for the same reference, or without a list. Otherwise only the old and
        // new rows are rebound. Example: with B playing in [A, B, C], selecting C rebinds
        // positions 1 and 2.
        if (iteminfo != null && playingInfo != iteminfo && videoList != null) {
            T oldInfo = playingInfo;
            this.playingInfo = iteminfo;
            if (adapter != null) {
                if (oldInfo != null) {
                    int oldIndex = videoList.indexOf(oldInfo);
                    if (oldIndex >= 0) {
                        adapter.notifyItemChanged(oldIndex);
                    }
                }
                int index = videoList.indexOf(playingInfo);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    private void focusPlayingItem() {
        // Works only while showing; it scrolls first and posts the focus step, because the row for
        // that position exists as a child only after the next layout. If that row is still not
        // attached, nothing gets focus.
        if (isShowing() && recyclerView != null && videoList != null) {
            // The recorded focused item's position when one exists; else the playing item, then 0.
            int index = -1;
            if (focusedInfo != null) {
                index = videoList.indexOf(focusedInfo);
            }
            if (index < 0) {
                index = videoList.indexOf(playingInfo);
            }
            if (index < 0) index = 0;
            recyclerView.scrollToPosition(index);

            final int finalIndex = index;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View child = recyclerView.getChildAt(i);
                        if (child != null) {
                            int pos = recyclerView.getChildAdapterPosition(child);
                            if (pos == finalIndex) {
                                child.requestFocus();
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A tap only moves focus to the row; the focus handler then centres it. Playing still needs
     * Enter or the centre key.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            int index = recyclerView.getChildAdapterPosition(v);
            if (index >= 0) {
                v.requestFocus();
            }
        }
    };

    @Override
    public void show() {
        // onCreate runs inside show, so the list exists before it is focused; the first
        // auto-dismiss is scheduled from the moment of showing.
        super.show();
        lastActionTime = System.currentTimeMillis();
        handler.postDelayed(autoDismissTask, 5000);
        focusPlayingItem();
    }

}
