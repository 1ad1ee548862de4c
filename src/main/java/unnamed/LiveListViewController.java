/*
 * Runs a vertical RecyclerView of live cards meant for key navigation. Cards cannot take focus
 * until the RecyclerView itself gains it; then focus moves to the last focused card, else the
 * playing card, else the first. A focused card shows its focus background, a marquee title, the
 * duration for recordings and a play icon unless it is playing, and it is scrolled toward the
 * middle of the list. Center or Enter on a focused card passes its entry to selectionListener
 * unless it is already playing. Left, and Up on the first card, block the cards again so focus can
 * leave the list. The caller sets liveInfos and playingInfo and notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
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

public final class LiveListViewController {

    private static final String TAG = "LiveListViewController";

    public interface SelectionListener {
        void onSelect(LiveInfo liveInfo);
    }

    RecyclerView recyclerView;
    public LiveListAdapter adapter;
    /**
     * The RecyclerView's on-screen rectangle, measured when a card first gains focus and then
     * reused for every centering scroll.
     */
    Rect recyclerRect;
    /**
     * The entry of the card that last gained focus; refreshFocus returns to it first.
     */
    LiveInfo lastFocusedInfo;
    /**
     * A scratch rectangle reused by each focus change, so no Rect is allocated while scrolling.
     */
    Rect itemRect = new Rect();
    /**
     * Both paddings are subtracted from the list height when a focused card is centered.
     */
    int itemPadding;
    int extraPadding;


    public LiveListViewController(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new LiveListAdapter();
        this.recyclerView.setAdapter(adapter);

        // Twice the tv18px dimension; if that resolves to 18 px, itemPadding is 36 and
        // extraPadding 36 too.
        itemPadding = this.recyclerView.getResources().getDimensionPixelOffset(R.dimen.tv18px) * 2;
        extraPadding = itemPadding;

        // Cards are blocked from focus at first, so focus lands on the RecyclerView and its
        // listener picks the card to focus.
        this.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Without an item animator, rebound cards change at once, with no change animation.
        this.recyclerView.setItemAnimator(null);

        this.recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                LiveLogger.log(TAG, "[RecyclerView][onFocusChange]", focused);

                if (focused) {
                    //when recyclerview get focus, we should select the last focused item.

                    if (LiveListViewController.this.recyclerView != null && view == LiveListViewController.this.recyclerView) {
                        // Lets cards take focus again, which refreshFocus needs before it calls
                        // requestFocus on one of them.
                        LiveListViewController.this.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        refreshFocus();
                    }
                }

            }
        });
    }

    private void refreshFocus() {
        // Without a list there is no card to focus, and focus stays on the RecyclerView.
        if (liveInfos == null) {
            return;
        }

        int position = -1;

        if (lastFocusedInfo != null) {
            position = liveInfos.indexOf(lastFocusedInfo);
            LiveLogger.log(TAG, "[refreshFocus] last focus");
        }
        // Lookups here use indexOf, which uses equals, while the adapter and key handler compare
        // playingInfo by reference.
        if (position < 0 && playingInfo != null) {
            position = liveInfos.indexOf(playingInfo);
            LiveLogger.log(TAG, "[refreshFocus] playing focus");
        }

        // An empty list still falls back to position 0; the posted loop then finds no child and
        // focuses nothing.
        if (position < 0) {
            LiveLogger.log(TAG, "[refreshFocus] default focus");
            position = 0;
        }

        if (position >= 0) {
            // The loop is posted so it runs after the scroll's layout, when a target card that was
            // not laid out yet is attached.
            recyclerView.scrollToPosition(position);
            final int target = position;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Children are matched by adapter position, because child index i counts only
                    // the cards laid out, not the entries in the list.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View child = recyclerView.getChildAt(i);
                        if (child != null) {
                            int childPosition = recyclerView.getChildAdapterPosition(child);
                            if (childPosition == target) {
                                child.requestFocus();
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    final Context getContext() {
        return recyclerView != null ? recyclerView.getContext() : null;
    }

    /**
     * The playing entry; a card shows the playing indicator and hides its play icon only when its
     * entry is this same object.
     */
    public LiveInfo playingInfo;

    /**
     * Read straight by the adapter, so replacing it shows only after the adapter is notified.
     */
    public List<LiveInfo> liveInfos;


    public final class LiveListAdapter extends RecyclerView.Adapter {

        private LiveListAdapter() {
        }

        /**
         * Ids equal positions, so an id does not stay with an entry when the list changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new LiveCardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final LiveCardViewHolder cardHolder = (LiveCardViewHolder) viewHolder;
            // getLiveInfo gives null past the end of the list, and the card is then left as it
            // was.
            final LiveInfo liveInfo = getLiveInfo(position);
            if (liveInfo == null || cardHolder == null) {
                return;
            }
            cardHolder.info = liveInfo;
            // Both extras are hidden first so a recycled card keeps no state from its last entry;
            // live entries leave them hidden.
            cardHolder.visitorCountView.setVisibility(View.GONE);
            cardHolder.durationView.setVisibility(View.GONE);
            if (liveInfo != null) {
                if (liveInfo == playingInfo) {
                    cardHolder.playingView.setVisibility(View.VISIBLE);
                } else {
                    cardHolder.playingView.setVisibility(View.GONE);
                }
                //record event
                if (!liveInfo.isLive) {
                    if (cardHolder.itemView.isFocused()) {
                        cardHolder.durationView.setVisibility(View.VISIBLE);
                        cardHolder.visitorCountView.setVisibility(View.GONE);

                    } else {
                        cardHolder.durationView.setVisibility(View.GONE);
                        cardHolder.visitorCountView.setVisibility(View.VISIBLE);
                    }

                    cardHolder.durationView.setText(TimeFormatter.formatDuration(liveInfo.duration));

                    cardHolder.stateView.setText(getContext().getResources().getString(R.string.record));
                    cardHolder.stateView.setSelected(false);
                } else {
                    //live event
                    cardHolder.stateView.setSelected(true);
                    cardHolder.stateView.setText(getContext().getResources().getString(R.string.live));
                }

                cardHolder.titleView.setText(liveInfo.title);
                cardHolder.visitorCountView.setText(StringUtils.getAppendString(VisitorCountFormatter.formatVisitorCount(liveInfo.visitorCount), getContext().getResources().getString(R.string.visitor_count)));
                //loadPic
                ImageLoader.clear(cardHolder.coverView);
                if (!TextUtils.isEmpty(liveInfo.videoPicUrl)) {
                    ImageLoader.with(viewHolder.itemView.getContext()).load(liveInfo.videoPicUrl).centerCrop().into(cardHolder.coverView);
                }
            }
        }

        private LiveInfo getLiveInfo(int pos) {
            // Null when there is no list or pos lies past its end.
            if (liveInfos != null && liveInfos.size() > pos) {
                return liveInfos.get(pos);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return liveInfos != null ? liveInfos.size() : 0;
        }
    }


    /**
     * Shared by every card. Only key-down events are handled, and every key-up returns false.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // Left returns false after blocking the cards, so the normal focus move still
                    // runs and cannot land on another card.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Up on the first card blocks the cards as well, letting focus leave the
                        // top of the list.
                        if (lastFocusedInfo != null && liveInfos != null && liveInfos.indexOf(lastFocusedInfo) == 0) {
                            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (recyclerView.getFocusedChild() != null && selectionListener != null) {
                            int position = recyclerView.getChildAdapterPosition(recyclerView.getFocusedChild());

                            // A focused child with no adapter position consumes the key and
                            // selects nothing.
                            if (position < 0) {
                                LiveLogger.log(TAG, "select info failed: position wrong");
                                return true;
                            }
                            LiveInfo liveInfo = adapter.getLiveInfo(position);

                            // Choosing the entry that is already playing, by reference, is
                            // consumed without a callback.
                            if (liveInfo != null && liveInfo != playingInfo) {
                                selectionListener.onSelect(liveInfo);
                                LiveLogger.log(TAG, "select info ", liveInfo.groupName);
                                return true;
                            } else {
                                LiveLogger.log(TAG, "select info failed: equal");
                                return true;
                            }
                        } else {
                            // With no focused child or no listener, the key falls through and
                            // returns false.
                            LiveLogger.log(TAG, "select info failed: view null ");
                        }
                    }
                    return false;
            }
            return false;
        }
    };

    /**
     * A touch click only focuses the card, which runs the card's focus listener; selecting still
     * takes Center or Enter.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);

            if (position >= 0) {
                v.requestFocus();
            }
        }
    };

    /**
     * Holds the views of one card; its focus listener changes the card's look and scrolls the
     * list.
     */
    final class LiveCardViewHolder extends RecyclerView.ViewHolder {
        TextView stateView;
        TextView durationView;
        ImageView coverView;
        TextView titleView;
        TextView visitorCountView;
        View playingView;
        /**
         * The entry bound last, read by the focus listener.
         */
        LiveInfo info;
        private ImageView playIcon;
        private ImageView bgView;
        private ImageView bgFocusView;

        private ViewGroup cardView;

        public LiveCardViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(clickListener);
            cardView = (ViewGroup) findView(R.id.view_card);
            stateView = (TextView) findView(R.id.tv_live_state);
            durationView = (TextView) findView(R.id.tv_video_duration);
            coverView = (ImageView) findView(R.id.iv_live_pic);
            playingView = findView(R.id.view_ani_playing);
            titleView = (TextView) findView(R.id.tv_title);
            visitorCountView = (TextView) findView(R.id.tv_visitor_count);
            playIcon = (ImageView) findView(R.id.iv_play);
            bgView = (ImageView) findView(R.id.iv_bg);
            bgFocusView = (ImageView) findView(R.id.iv_bg_focus);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Reacts only to focus changes of the card itself, and only when the layout
                    // has the card container.
                    if (view != itemView || cardView == null) {
                        return;
                    }

                    if (hasFocus) {
                        if (info != null && !info.isLive) {
                            //focus change
                            durationView.setVisibility(View.VISIBLE);
                            visitorCountView.setVisibility(View.GONE);
                        }

                        // Recorded so refreshFocus returns to this entry when focus comes back to
                        // the list.
                        lastFocusedInfo = info;
                        itemRect.set(0, 0, itemView.getWidth(), itemView.getHeight());
                        if (recyclerRect == null) {
                            recyclerRect = new Rect();
                            recyclerView.getGlobalVisibleRect(recyclerRect);
                        }

                        // If selected
                        //marquee title
                        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // A TextView marquee runs only while single-line and selected, so these
                        // calls start it, and the unfocus branch stops it and goes back to an end
                        // ellipsis.
                        titleView.setSingleLine(true);

                        titleView.setSelected(true);
                        titleView.setFocusable(true);
                        titleView.setFocusableInTouchMode(true);

                        // Maps the card's own rectangle into the same screen coordinates as
                        // recyclerRect, so the two tops can be compared.
                        recyclerView.getChildVisibleRect(itemView, itemRect, null);
                        LiveLogger.log(TAG, "[rect]", (itemRect.top - recyclerRect.top) + "-----" + itemRect.bottom, "------", recyclerView.getHeight());

                        // The target top of the card inside the list. Example: list height 1000,
                        // card height 200 and paddings 36 + 36 give (1000 - 200 - 72) / 2 = 364; a
                        // card 600 px below the list top scrolls by 600 - 364 = 236.
                        int center = (recyclerView.getHeight() - itemView.getHeight() - itemPadding - extraPadding) / 2;
                        int scroll = itemRect.top - center - recyclerRect.top;
                        // Center
                        recyclerView.smoothScrollBy(0, scroll);

                        // If selected
                        bgView.setVisibility(View.GONE);
                        bgFocusView.setVisibility(View.VISIBLE);
                        // The play icon shows unless this card's entry is the playing one.
                        if (info == null || info != playingInfo) {
                            playIcon.setVisibility(View.VISIBLE);
                        } else {
                            playIcon.setVisibility(View.GONE);
                        }

                    } else {
                        // Losing focus undoes the focused look: the marquee stops, the plain
                        // background returns and the play icon hides.
                        titleView.setSelected(false);
                        titleView.setFocusable(false);
                        titleView.setFocusableInTouchMode(false);
                        titleView.setEllipsize(TextUtils.TruncateAt.END);
                        // If no selected

                        if (info != null && !info.isLive) {
                            //focus change
                            durationView.setVisibility(View.GONE);
                            visitorCountView.setVisibility(View.VISIBLE);
                        }

                        bgView.setVisibility(View.VISIBLE);
                        bgFocusView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                    }
                }
            });

            // Every card shares keyListener, so the key rules apply to whichever card has focus.
            itemView.setOnKeyListener(keyListener);
        }

        private View findView(int vid) {
            // Null when the layout has no view with that id.
            return itemView != null ? itemView.findViewById(vid) : null;
        }
    }


    /**
     * When null, Center and Enter only log a failure and select nothing.
     */
    public SelectionListener selectionListener;
}
