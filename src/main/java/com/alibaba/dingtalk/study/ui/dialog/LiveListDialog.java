/*
 * Shows a vertical, remote-driven list of LiveInfo items and lets the user pick one.
 * setDataAndSelect stores the list and the playing item, show scrolls to that item and focuses its
 * row, and the pick keys hand the focused item to OnItemSelectListener before closing. Every key
 * press restarts a 5000 ms timer for autoDismissTask, which closes the dialog when it runs more
 * than 4000 ms after the last press. VideoAdapter binds rows from liveList, and each VideoHolder
 * centers and enlarges its card while focused.
 */
package com.alibaba.dingtalk.study.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.doraemon.utils.StringUtils;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.LiveLogger;
import unnamed.TimeFormatter;
import unnamed.AppUtils;
import unnamed.VisitorCountFormatter;

@Deprecated
public class LiveListDialog extends AlertDialog {
    private RecyclerView recyclerView;
    private List<LiveInfo> liveList;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 5000 ms after show and after every key event; it closes the dialog only if the dialog
     * is still showing, the owner activity is absent or alive, and more than 4000 ms have passed
     * since lastInteractionTime. For example, a last key at t=0 runs the task at t=5000, and since
     * 5000 > 4000 the dialog is dismissed.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public final void run() {
            LiveLogger.log("[LiveListDialog]", "[exe-dismiss]");
            // With no owning Activity this check passes; with one, an Activity that AppUtils
            // reports as not alive skips the dismiss.
            if (ownerActivity == null || AppUtils.isActivityAlive(ownerActivity)) {
                if (LiveListDialog.this.isShowing()) {
                    if (System.currentTimeMillis() - lastInteractionTime > 4000) {
                        LiveListDialog.this.dismiss();
                    }
                }
            }
        }
    };
    /**
     * Item marked as playing; rows compare against it by reference to show the playing mark and
     * hide the play button, and picking it again does not notify the listener.
     */
    public LiveInfo selectedInfo;
    public OnItemSelectListener onItemSelectListener;
    private long lastInteractionTime;
    /**
     * Adapter position that show scrolls to and focuses; it is 0 unless the selected item is found
     * in liveList.
     */
    private int focusPosition;
    private Rect visibleRect = new Rect();
    /**
     * Extra vertical space subtracted in the centering math: twice the tv24px dimension.
     */
    private int itemSpacing;
    private LiveListDialog.VideoAdapter adapter;
    private Activity ownerActivity;
    /**
     * A click on a row with a valid adapter position only focuses it, which runs that row's focus
     * handler; picking still happens through the key handler.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (LiveListDialog.this.recyclerView.getChildAdapterPosition(view) >= 0) {
                view.requestFocus();
            }
        }
    };

    public LiveListDialog(@NonNull Context context) {
        super(context, R.style.DtTheme_RightIn);
        if (context instanceof Activity) {
            this.ownerActivity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live_list);
        this.recyclerView = findViewById(R.id.rv_live);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.adapter = new LiveListDialog.VideoAdapter();
        this.recyclerView.setAdapter(adapter);
        this.itemSpacing = this.recyclerView.getResources().getDimensionPixelOffset(R.dimen.tv24px) * 2;
    }

    /**
     * Back closes the dialog through dismiss, so the pending auto-dismiss run is removed too.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Removing the pending auto-dismiss run here leaves a closed dialog with no task posted on
        // the handler.
        this.handler.removeCallbacks(this.autoDismissTask);
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key, whether handled here or passed on, counts as interaction: the timestamp is
        // refreshed and the one pending timer is replaced with a new 5000 ms one.
        lastInteractionTime = System.currentTimeMillis();
        this.handler.removeCallbacks(this.autoDismissTask);
        this.handler.postDelayed(autoDismissTask, 5000);
        LiveLogger.log("[LiveListDialog]", "[dispatchKeyEvent]", event.getKeyCode());
        switch (event.getKeyCode()) {
            // Key codes 23 and 66 pick the focused row; with a valid position the dialog closes
            // whether or not the item changed, and the key is consumed.
            case 23:
            case 66:
                if (this.recyclerView.getFocusedChild() != null && this.onItemSelectListener != null) {
                    int position = this.recyclerView.getChildAdapterPosition(this.recyclerView.getFocusedChild());
                    if (position >= 0) {
                        LiveInfo info = this.adapter.getItem(position);
                        // A missing item, or the item already selected, is not sent to the
                        // listener again.
                        if (info == null || info == this.selectedInfo) {
                            LiveLogger.log("[LiveListDialog]", "select info failed: equal");
                        } else {
                            this.selectedInfo = info;
                            this.onItemSelectListener.onSelect(info);
                            LiveLogger.log("[LiveListDialog]", "select info ", info.groupName);
                        }
                        dismiss();
                    } else {
                        // A focused view with no adapter position is consumed without closing the
                        // dialog.
                        LiveLogger.log("[LiveListDialog]", "select info failed: position wrong");
                    }
                    return true;
                } else {
                    // With no focused row or no listener, the key goes to the default handling.
                    LiveLogger.log("[LiveListDialog]", "select info failed: view null ");
                }
                return super.dispatchKeyEvent(event);
            // Key code 21 closes the dialog and is consumed.
            case 21:
                dismiss();
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stores the list and the playing item, resets focus to 0 and lets updateSelection move it to
     * the item's index, then returns this for chaining. If called before onCreate, no adapter
     * exists yet, and the adapter built later reads liveList.
     */
    public final LiveListDialog setDataAndSelect(LiveInfo playingInfo, List<LiveInfo> liveList) {
        this.liveList = liveList;
        this.selectedInfo = playingInfo;
        this.focusPosition = 0;
        updateSelection();
        return this;
    }

    public final void updateSelection() {
        if (this.selectedInfo != null && this.liveList != null) {
            // indexOf uses equals; when the item is absent, focusPosition keeps its previous
            // value, which is 0 after setDataAndSelect.
            int index = this.liveList.indexOf(this.selectedInfo);
            if (index >= 0) {
                this.focusPosition = index;
            }
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        super.show();
        // The timestamp is set on show so that the first timer run, 5000 ms later, is past the
        // 4000 ms threshold.
        this.lastInteractionTime = System.currentTimeMillis();
        this.handler.postDelayed(this.autoDismissTask, 5000L);
        // The scroll is posted so it runs after the show call returns, and focus is requested 20
        // ms later on whichever current child has an adapter position equal to focusPosition. If
        // that row is not among the children present at that point, no row gets focus.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                LiveLogger.log("[LiveListDialog]", "[show]", LiveListDialog.this.focusPosition);
                LiveListDialog.this.recyclerView.scrollToPosition(LiveListDialog.this.focusPosition);
                LiveListDialog.this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        for (int i = 0; i < LiveListDialog.this.recyclerView.getChildCount(); ++i) {
                            View child = LiveListDialog.this.recyclerView.getChildAt(i);
                            if (child != null && LiveListDialog.this.recyclerView.getChildAdapterPosition(child) == LiveListDialog.this.focusPosition) {
                                child.requestFocus();
                                return;
                            }
                        }
                    }
                }, 20L);
            }
        });
    }

    public interface OnItemSelectListener {
        void onSelect(LiveInfo info);
    }

    /**
     * Rows come from liveList through getItem; a missing or empty list shows no rows.
     */
    final class VideoAdapter extends RecyclerView.Adapter {
        private VideoAdapter() {
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoHolder videoHolder = (VideoHolder) holder;
            LiveInfo info = this.getItem(position);
            if (info != null && videoHolder != null) {
                videoHolder.info = info;
                // Both info lines start hidden. For live items they stay hidden; for recordings,
                // one of them is shown depending on focus, matching the focus handler in
                // VideoHolder.
                videoHolder.visitorView.setVisibility(View.GONE);
                videoHolder.durationView.setVisibility(View.GONE);
                if (info != null) {
                    // The playing mark is shown only on the row holding selectedInfo, compared by
                    // reference.
                    if (info != null && info == LiveListDialog.this.selectedInfo) {
                        videoHolder.playingAnim.setVisibility(View.VISIBLE);
                    } else {
                        videoHolder.playingAnim.setVisibility(View.GONE);
                    }
                    if (!info.isLive) {
                        if (videoHolder.itemView.isFocused()) {
                            videoHolder.durationView.setVisibility(View.VISIBLE);
                            videoHolder.visitorView.setVisibility(View.GONE);
                        } else {
                            videoHolder.durationView.setVisibility(View.GONE);
                            videoHolder.visitorView.setVisibility(View.VISIBLE);
                        }
                        videoHolder.durationView.setText(TimeFormatter.formatDuration(info.duration));
                        videoHolder.stateView.setText(LiveListDialog.this.getContext().getResources().getString(R.string.record));
                        videoHolder.stateView.setSelected(false);
                    } else {
                        videoHolder.stateView.setSelected(true);
                        videoHolder.stateView.setText(LiveListDialog.this.getContext().getResources().getString(R.string.live));
                    }
                    videoHolder.titleView.setText(info.title);
                    // Visitor text is set for every row, but it is visible only on unfocused
                    // recordings.
                    videoHolder.visitorView.setText(StringUtils.getAppendString(VisitorCountFormatter.formatVisitorCount(info.visitorCount), LiveListDialog.this.getContext().getResources().getString(R.string.visitor_count)));
                    // Clearing first stops a recycled row from keeping the previous item's cover
                    // when the new URL is empty or still loading.
                    ImageLoader.clear(videoHolder.coverView);
                    if (!TextUtils.isEmpty(info.videoPicUrl)) {
                        ImageLoader.with(videoHolder.itemView.getContext()).load(info.videoPicUrl).applyOptions().into(videoHolder.coverView);
                    }
                }
            }
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getItemCount() {
            if (LiveListDialog.this.liveList != null) {
                return LiveListDialog.this.liveList.size();
            }
            return 0;
        }

        /**
         * Returns null when the list is missing or the position is at or past its size; callers
         * check for a non-negative position first.
         */
        private LiveInfo getItem(int position) {
            if (LiveListDialog.this.liveList != null && LiveListDialog.this.liveList.size() > position) {
                return LiveListDialog.this.liveList.get(position);
            }
            return null;
        }
    }

    final class VideoHolder extends RecyclerView.ViewHolder {
        LiveInfo info;
        TextView stateView;
        TextView durationView;
        ImageView coverView;
        TextView titleView;
        TextView visitorView;
        View playingAnim;
        private ViewGroup cardView;
        private ImageView playButton;
        private ImageView bgView;
        private ImageView bgFocusView;

        public VideoHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClickListener);
            this.cardView = (ViewGroup) findView(R.id.view_card);
            this.stateView = (TextView) findView(R.id.tv_live_state);
            this.durationView = (TextView) findView(R.id.tv_video_duration);
            this.coverView = (ImageView) findView(R.id.iv_live_pic);
            this.playingAnim = findView(R.id.view_ani_playing);
            this.titleView = (TextView) findView(R.id.tv_title);
            this.visitorView = (TextView) findView(R.id.tv_visitor_count);
            this.playButton = (ImageView) findView(R.id.iv_play);
            this.bgView = (ImageView) findView(R.id.iv_bg);
            this.bgFocusView = (ImageView) findView(R.id.iv_bg_focus);
            // On gaining focus, a row swaps recording info to duration, scrolls toward the
            // vertical middle, shows the play button unless it holds the selected item, switches
            // to the focused background and scales its card to 1.2 over 100 ms, keeping that scale
            // after the animation. Losing focus undoes each of these except the scroll.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View v, boolean hasFocus) {
                    if (v == itemView && cardView != null) {
                        if (hasFocus) {
                            if (info != null && !info.isLive) {
                                VideoHolder.this.durationView.setVisibility(View.VISIBLE);
                                VideoHolder.this.visitorView.setVisibility(View.GONE);
                            }
                            LiveListDialog.this.visibleRect.setEmpty();
                            // The visible part of the row is measured in the list's coordinates
                            // into the shared rect.
                            LiveListDialog.this.recyclerView.getChildVisibleRect(itemView, LiveListDialog.this.visibleRect, null);
                            LiveLogger.log("[LiveListDialog]", "[rect]", LiveListDialog.this.visibleRect.top + "-----" + LiveListDialog.this.visibleRect.bottom);
                            // Target top of a centered row: (list height - row height -
                            // itemSpacing) / 2. With a 1000 px list, a 200 px row and 48 px
                            // spacing that is 376, so a row whose visible top is 600 scrolls by
                            // 600 - 376 = 224 px.
                            int centerPositon = (LiveListDialog.this.recyclerView.getHeight() - itemView.getHeight() - LiveListDialog.this.itemSpacing) / 2;
                            LiveListDialog.this.recyclerView.smoothScrollBy(0, LiveListDialog.this.visibleRect.top - centerPositon);
                            if (info == null || info != selectedInfo) {
                                VideoHolder.this.playButton.setVisibility(View.VISIBLE);
                            } else {
                                VideoHolder.this.playButton.setVisibility(View.GONE);
                            }
                            VideoHolder.this.bgView.setVisibility(View.GONE);
                            VideoHolder.this.bgFocusView.setVisibility(View.VISIBLE);
                            Animation scalAni = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
                            scalAni.setDuration(100);
                            scalAni.setFillAfter(true);
                            cardView.startAnimation(scalAni);
                        } else {
                            if (info != null && !info.isLive) {
                                VideoHolder.this.durationView.setVisibility(View.GONE);
                                VideoHolder.this.visitorView.setVisibility(View.VISIBLE);
                            }
                            VideoHolder.this.bgView.setVisibility(View.VISIBLE);
                            VideoHolder.this.bgFocusView.setVisibility(View.GONE);
                            VideoHolder.this.playButton.setVisibility(View.GONE);
                            Animation scalAni = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, 1, 0.5f, 1, 0.5f);
                            scalAni.setDuration(100);
                            scalAni.setFillAfter(true);
                            cardView.startAnimation(scalAni);
                        }
                    }
                }
            });
        }

        private View findView(int resid) {
            return this.itemView != null ? this.itemView.findViewById(resid) : null;
        }
    }
}
