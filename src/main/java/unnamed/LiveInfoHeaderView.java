/*
 * Fills a header area from a VideoInfo2 model: the title for any model, and for a LiveInfo also
 * the live indicator, visitor count, group name, anchor nick and avatar. bindViews looks up the
 * widgets and sets bound, and setModel stores the model. Both end in refresh, so the header is
 * filled by whichever of the two runs last. refresh clears every widget while unbound or without a
 * model, and hides the info block for models that are not LiveInfo. expandChecker is read only
 * inside refresh, where it decides whether the more area shows.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.dingtalk.study.ui.widget.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.StringUtils;

public final class LiveInfoHeaderView {

    /**
     * Icon-font text views, given the iconfont.ttf typeface in bindViews; their selected state
     * follows the root view's focus.
     */
    TextView groupView;

    TextView visitorCountView;

    /**
     * Polled only when refresh runs; when null or not expanded the more area is hidden, and a
     * change in the expanded state shows only after the next setModel or bindViews.
     */
    public ExpandChecker expandChecker;
    //界面元素
    private TextView titleView;
    private TextView visitorCountTextView;
    private TextView groupNameView;
    private TextView anchorNickView;
    private ImageView avatarView;

    private View infoLayout;
    private View moreView;

    private View playingIndicatorView;

    /**
     * True once bindViews has found the views; refresh writes model data only when this is set and
     * model is non-null.
     */
    private boolean bound;
    private VideoInfo2 model;
    /**
     * The drawable the avatar view had from its layout, shown in a plain ImageView while a remote
     * avatar loads.
     */
    private Drawable placeholderDrawable;

    public interface ExpandChecker {
        boolean isExpanded();
    }

    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        anchorNickView = view.findViewById(R.id.tv_anchor_nick);
        groupNameView = view.findViewById(R.id.tv_group_name);
        visitorCountTextView = view.findViewById(R.id.tv_visitor_count);
        avatarView = view.findViewById(R.id.iv_anchor_avatar);

        visitorCountView = view.findViewById(R.id.ftv_visitor_count);
        groupView = view.findViewById(R.id.ftv_group);
        playingIndicatorView = view.findViewById(R.id.view_ani_playing);

        infoLayout = view.findViewById(R.id.ll_live_info);
        moreView = view.findViewById(R.id.ll_more);

        // The typeface is read from the app's assets on every bindViews call.
        Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "iconfont.ttf");
        groupView.setTypeface(typeface);
        visitorCountView.setTypeface(typeface);

        // Captured before refresh, so the placeholder is the layout's own image and not an avatar
        // loaded later into the same view.
        placeholderDrawable = avatarView.getDrawable();
        bound = true;
        // If setModel ran before binding, this fills the header right away.
        refresh();


        // The root view's focus drives the selected state of both icon views; the null checks keep
        // the listener harmless if a lookup found nothing.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (groupView != null) {
                    groupView.setSelected(hasFocus);
                }
                if (visitorCountView != null) {
                    visitorCountView.setSelected(hasFocus);
                }
            }
        });
    }

    public final void setModel(VideoInfo2 videoInfo) {
        this.model = videoInfo;
        refresh();
    }

    private void refresh() {
        if (bound && model != null) {
            titleView.setText(model.getTitle());

            // Only an expanded answer at refresh time shows the more area; a missing checker
            // counts as collapsed.
            if (expandChecker != null && expandChecker.isExpanded()) {
                if (moreView != null) {
                    moreView.setVisibility(View.VISIBLE);
                }
            } else {
                if (moreView != null) {
                    moreView.setVisibility(View.GONE);
                }
            }
            // Only LiveInfo models carry live state, counts, group, anchor and avatar; any other
            // VideoInfo2 shows just the title with the info block and live indicator hidden.
            if (model instanceof LiveInfo) {
                if (infoLayout != null) {
                    infoLayout.setVisibility(View.VISIBLE);
                }
                LiveInfo liveInfo = (LiveInfo) model;
                if (liveInfo.isLive) {
                    playingIndicatorView.setVisibility(View.VISIBLE);
                } else {
                    playingIndicatorView.setVisibility(View.GONE);
                }
                // The formatted count is joined with the localized visitor label from the app's
                // string resources.
                visitorCountTextView.setText(StringUtils.getAppendString(VisitorCountFormatter.formatVisitorCount(liveInfo.visitorCount), Doraemon.getContext().getResources().getString(R.string.visitor_count)));
                groupNameView.setText(liveInfo.groupName);
                anchorNickView.setText(liveInfo.anchorNick);
                if (avatarView != null) {
                    // An AvatarImageView is given both the nick and the URL; a plain ImageView is
                    // first reset to the placeholder, so a recycled view does not show the last
                    // avatar, and then the URL is loaded center-cropped into it.
                    if (avatarView instanceof AvatarImageView) {
                        ((AvatarImageView) avatarView).setAvatar(liveInfo.anchorNick, liveInfo.anchorAvatar);
                    } else {
                        avatarView.setImageDrawable(placeholderDrawable);
                        ImageLoader.with(avatarView.getContext()).load(liveInfo.anchorAvatar).centerCrop().into(avatarView);
                    }
                }
            } else {
                if (infoLayout != null) {
                    infoLayout.setVisibility(View.GONE);
                }
                if (playingIndicatorView != null) {
                    playingIndicatorView.setVisibility(View.GONE);
                }
            }
        } else {
            // Without binding or a model every text is cleared and the avatar emptied; the null
            // checks cover a refresh that runs before bindViews has found the views.
            if (titleView != null) {
                titleView.setText("");
            }
            if (visitorCountTextView != null) {
                visitorCountTextView.setText("");
            }
            if (groupNameView != null) {
                groupNameView.setText("");
            }
            if (anchorNickView != null) {
                anchorNickView.setText("");
            }
            if (avatarView != null) {
                avatarView.setImageDrawable(null);
            }
            if (infoLayout != null) {
                infoLayout.setVisibility(View.GONE);
            }
            if (playingIndicatorView != null) {
                playingIndicatorView.setVisibility(View.GONE);
            }
        }
    }
}
