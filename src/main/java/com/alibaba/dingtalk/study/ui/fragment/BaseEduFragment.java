/*
 * Base for education screens that show a row of five cover tiles and a group of grade buttons,
 * both filled from the lesson service for the position each subclass returns from getAdPosition.
 * onViewCreated gathers the views, requests the tile entries and the grade list, and showAdInfos
 * binds the covers when the entries arrive. Pressing a tile on a remote opens one reused
 * PlayerDialog with that entry's lessons, fetching the entry's lessons or a lesson's video URL
 * first when they are absent; pressing a grade opens GradeActivity. Async replies are dropped when
 * the view is gone or a newer press has replaced them, tracked through currentAdInfo,
 * currentLesson and gradePress.
 */
package com.alibaba.dingtalk.study.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.activity.GradeActivity;
import com.alibaba.dingtalk.study.edu.data.Lesson;
import com.alibaba.dingtalk.study.ui.dialog.PlayerDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.GradeInfo;
import unnamed.ImageLoader;
import unnamed.LessonService;
import unnamed.LiveLogger;
import unnamed.PlayerTypeHelper;
import unnamed.PrimaryPageItem;
import unnamed.ResultCallback;
import unnamed.UiCallback;

public abstract class BaseEduFragment extends BaseFragment {
    /**
     * Shown with emptyInfoText when the entry fetch returns nothing, with contentView hidden; on
     * success the two swap visibility.
     */
    View emptyInfoView;
    TextView emptyInfoText;
    View contentView;
    /**
     * Created on the first tile press and reused by later presses; released and cleared in
     * onDestroyView.
     */
    PlayerDialog<Lesson> playerDialog;
    /**
     * Index of the last grade button pressed; the grade reply reads this field, not its own
     * captured index, and the press check makes the two agree.
     */
    volatile int gradeIndex;
    /**
     * Counts grade presses; each press captures its own number, so a reply acts only if no later
     * press happened. Example: presses 1 and 2 both wait for grades, and the reply for press 1
     * sees gradePress 2 and opens nothing.
     */
    private int gradePress;
    /**
     * Lesson most recently passed to onPlay; a lesson detail reply plays only if it is this same
     * instance.
     */
    volatile Lesson currentLesson;
    /**
     * Entry of the tile last pressed; an entry detail reply is used only if it is this same
     * instance.
     */
    volatile PrimaryPageItem currentAdInfo;
    /**
     * Entries from the last showAdInfos call; tile i shows and opens element i.
     */
    private List<PrimaryPageItem> adInfos;
    /**
     * Tiles vod1 to vod5 in that order, which fixes which entry each tile maps to.
     */
    private List<View> vodViews;
    /**
     * Children of ll_grade in layout order, or null when that group is missing or empty; a grade's
     * index is its position here.
     */
    private List<View> gradeViews;
    /**
     * Grade list from the service; replaced by the initial load and by every reload from a grade
     * press, even a stale one.
     */
    List<GradeInfo> grades;

    /**
     * Looks up views through findView, so it needs the view created; the private player type is
     * selected before any PlayerDialog is built here.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerTypeHelper.selectPrivatePlayer();

        emptyInfoView = findView(R.id.view_empty_info);
        emptyInfoText = findView(R.id.tv_empty_info);
        contentView = findView(R.id.ll_content);

        // Every tile shares one key listener, which finds the tile's position with indexOf on this
        // list.
        vodViews = new ArrayList<>();
        vodViews.add(findView(R.id.vod1));
        vodViews.add(findView(R.id.vod2));
        vodViews.add(findView(R.id.vod3));
        vodViews.add(findView(R.id.vod4));
        vodViews.add(findView(R.id.vod5));

        for (View vodView : vodViews) {
            vodView.setOnKeyListener(vodKeyListener);
        }

        ViewGroup gradeGroup = findView(R.id.ll_grade);
        // With no grade group or no children, gradeViews stays null and no grade listeners are
        // set.
        if (gradeGroup != null && gradeGroup.getChildCount() > 0) {
            gradeViews = new ArrayList<>();
            for (int i = 0; i < gradeGroup.getChildCount(); i++) {
                View child = gradeGroup.getChildAt(i);
                child.setOnKeyListener(gradeKeyListener);
                gradeViews.add(child);
            }
        }

        // A null or empty result hides the content and shows the empty_edu message; otherwise the
        // tiles are bound. Nothing happens if the view is gone when the reply arrives.
        UiCallback<List<PrimaryPageItem>> adInfoCallback = new UiCallback<List<PrimaryPageItem>>() {
            @Override
            public void onResult(List<PrimaryPageItem> result) {
                if (getView() != null) {
                    if (result == null || result.size() <= 0) {
                        LiveLogger.log(getLogTag(), "[getAdInfos] failed: empty ");
                        String msg = getResources().getString(R.string.empty_edu);
                        emptyInfoView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                        emptyInfoText.setText(msg);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        emptyInfoView.setVisibility(View.GONE);
                        showAdInfos(result);
                    }
                }
            }
        };

        // Both requests are sent without waiting for each other; the grade load here only stores
        // the list so a later grade press can skip the fetch.
        LessonService.Holder.INSTANCE.fetchEntries(getAdPosition(), adInfoCallback);
        loadGrades(new UiCallback<List<GradeInfo>>() {
            @Override
            public void onResult(List<GradeInfo> result) {
                grades = result;
            }
        });
    }

    /**
     * A new dialog is made on the next tile press after the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerDialog != null) {
            playerDialog.release();
            playerDialog = null;
        }
    }

    /**
     * Uses the same position as the tile entries.
     */
    private void loadGrades(ResultCallback<List<GradeInfo>> callback) {
        LessonService.Holder.INSTANCE.fetchItemsByType(getAdPosition(), callback);
    }

    /**
     * With five or more entries the first vodViews.size() are bound and the rest ignored, e.g.
     * seven entries fill five tiles; with fewer, entry i goes to tile i and the remaining tiles
     * keep what they had. Null or empty input binds nothing but still replaces the stored list.
     */
    protected final void showAdInfos(List<PrimaryPageItem> adInfos) {
        this.adInfos = adInfos;
        if (this.adInfos != null && this.adInfos.size() > 0) {
            if (this.adInfos.size() >= 5) {
                LiveLogger.log(getLogTag(), "[getAdInfos] size ", this.adInfos.size());
                for (int i = 0; i < vodViews.size(); i++) {
                    bindAdImage(this.adInfos.get(i), vodViews.get(i));
                }
            } else {
                LiveLogger.log(getLogTag(), "[getAdInfos] failed: size ", this.adInfos.size());
                for (int i = 0; i < this.adInfos.size(); i++) {
                    bindAdImage(this.adInfos.get(i), vodViews.get(i));
                }
            }
        }
    }

    /**
     * Acts on key-down of Enter or D-pad centre; other keys and key-up return false so default
     * handling continues. Those two keys are consumed even when the tile has no entry, e.g. tile
     * index 3 with only three entries.
     */
    private View.OnKeyListener vodKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, final int keyCode, KeyEvent event) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            final int index = vodViews.indexOf(v);
                            if (index >= 0 && adInfos != null && adInfos.size() > index) {
                                PrimaryPageItem adInfo = adInfos.get(index);
                                // Recorded before any fetch so a reply for an earlier tile press
                                // can be recognised and dropped.
                                currentAdInfo = adInfo;
                                if (adInfo != null) {
                                    // An entry without lessons is refreshed through updateEntry
                                    // first; one that already has lessons opens the dialog at
                                    // once.
                                    if (adInfo.lessons == null || adInfo.lessons.size() <= 0) {
                                        LessonService.Holder.INSTANCE.updateEntry(adInfo, new UiCallback<PrimaryPageItem>() {
                                            @Override
                                            public void onResult(final PrimaryPageItem adInfo) {
                                                if (getView() != null) {
                                                    // Drops the reply when another tile was pressed
                                                    // meanwhile, compared by reference.
                                                    if (adInfo != BaseEduFragment.this.currentAdInfo) {
                                                        LiveLogger.log(getLogTag(), "[getAdInfoDetail][toPlayPage] failed: not current adInfo");
                                                    } else {
                                                        currentAdInfo = adInfo;
                                                        if (adInfo != null) {
                                                            if (adInfo.lessons != null && adInfo.lessons.size() > 0) {
                                                                // Dialog and play listener are built once; later
                                                                // presses only change its list.
                                                                if (playerDialog == null) {
                                                                    playerDialog = new PlayerDialog<>(getContext());
                                                                    playerDialog.playListener = new PlayerDialog.PlayCallback<Lesson>() {
                                                                        @Override
                                                                        public void onPlay(final Lesson video) {
                                                                            currentLesson = video;
                                                                            // A lesson with no video URL is fetched first; one
                                                                            // with a URL is cached and played straight away.
                                                                            if (video.videoUrl == null) {
                                                                                LessonService.Holder.INSTANCE.updateLesson(video, new UiCallback<Lesson>() {
                                                                                    @Override
                                                                                    public void onResult(Lesson result) {
                                                                                        if (getView() != null) {
                                                                                            // Plays only if no other lesson was chosen while
                                                                                            // waiting and the fetched lesson has a non-empty
                                                                                            // URL.
                                                                                            if (result != currentLesson) {
                                                                                                LiveLogger.log(getLogTag(), "[getLessonDetail][play] failed: result not same");
                                                                                            } else if (result == null || TextUtils.isEmpty(result.videoUrl)) {
                                                                                                LiveLogger.log(getLogTag(), "[getLessonDetail] failed: result null");
                                                                                            } else {
                                                                                                // The lesson is stored with cacheLesson before
                                                                                                // playing; the start-lesson choice below first asks
                                                                                                // getLesson for the entry's feedId.
                                                                                                LessonService.Holder.INSTANCE.cacheLesson(result);
                                                                                                playerDialog.play(result);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                LessonService.Holder.INSTANCE.cacheLesson(video);
                                                                                playerDialog.play(video);
                                                                            }
                                                                        }
                                                                    };
                                                                }
                                                                // The list is set before show, then a start lesson
                                                                // is chosen: what getLesson returns for the feedId,
                                                                // else the entry's currentLesson, else its first
                                                                // lesson.
                                                                EventTracker.trackVideoPlay("main", adInfo.feedId);
                                                                playerDialog.setVideoInfoList(adInfo.lessons);
                                                                playerDialog.show();
                                                                Lesson lesson = LessonService.Holder.INSTANCE.getLesson(adInfo.feedId);
                                                                if (lesson != null) {
                                                                    playerDialog.tryPlay(lesson);
                                                                } else if (adInfo.currentLesson != null) {
                                                                    playerDialog.tryPlay(adInfo.currentLesson);
                                                                } else if (adInfo.lessons != null && adInfo.lessons.size() > 0) {
                                                                    playerDialog.tryPlay(adInfo.lessons.get(0));
                                                                } else {
                                                                    LiveLogger.log(getLogTag(), "[toPlayPage] failed : lesson null");
                                                                }
                                                            }
                                                        } else {
                                                            String msg = getResources().getString(R.string.error_retry);
                                                            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Same steps as the reply path above, run directly because
                                        // the entry already holds lessons.
                                        if (playerDialog == null) {
                                            playerDialog = new PlayerDialog<>(getContext());
                                            playerDialog.playListener = new PlayerDialog.PlayCallback<Lesson>() {
                                                @Override
                                                public void onPlay(final Lesson video) {
                                                    currentLesson = video;
                                                    if (video.videoUrl == null) {
                                                        LessonService.Holder.INSTANCE.updateLesson(video, new UiCallback<Lesson>() {
                                                            @Override
                                                            public void onResult(Lesson result) {
                                                                if (getView() != null) {
                                                                    if (result != currentLesson) {
                                                                        LiveLogger.log(getLogTag(), "[getLessonDetail][play] failed: result not same");
                                                                    } else if (result == null || TextUtils.isEmpty(result.videoUrl)) {
                                                                        LiveLogger.log(getLogTag(), "[getLessonDetail] failed: result null");
                                                                    } else {
                                                                        LessonService.Holder.INSTANCE.cacheLesson(result);
                                                                        playerDialog.play(result);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        LessonService.Holder.INSTANCE.cacheLesson(video);
                                                        playerDialog.play(video);
                                                    }
                                                }
                                            };
                                        }
                                        EventTracker.trackVideoPlay("main", adInfo.feedId);
                                        playerDialog.setVideoInfoList(adInfo.lessons);
                                        playerDialog.show();
                                        Lesson lesson = LessonService.Holder.INSTANCE.getLesson(adInfo.feedId);
                                        if (lesson != null) {
                                            playerDialog.tryPlay(lesson);
                                        } else if (adInfo.currentLesson != null) {
                                            playerDialog.tryPlay(adInfo.currentLesson);
                                        } else if (adInfo.lessons != null && adInfo.lessons.size() > 0) {
                                            playerDialog.tryPlay(adInfo.lessons.get(0));
                                        } else {
                                            LiveLogger.log(getLogTag(), "[toPlayPage] failed : lesson null");
                                        }
                                    }
                                } else {
                                    // A tile whose entry is null shows the retry toast instead of
                                    // opening the player.
                                    String msg = getResources().getString(R.string.error_retry);
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                            return true;
                    }
            }

            return false;
        }
    };

    /**
     * Consumes only key-down of Enter or D-pad centre; a view not in gradeViews returns at once
     * with nothing opened.
     */
    private View.OnKeyListener gradeKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, final int keyCode, KeyEvent event) {
            boolean consume = false;
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            consume = true;
                            final int index = gradeViews.indexOf(v);
                            if (index < 0) {
                                return consume;
                            }

                            String type = null;
                            // The title comes from the tv_grade text inside the pressed button and
                            // is passed on as grade_title; it stays null when that child is
                            // missing.
                            View child = ((ViewGroup) v).findViewById(R.id.tv_grade);
                            if (child != null) {
                                type = ((TextView) child).getText().toString();
                            }
                            final String typeTemp = type;
                            // Both fields are set before any reload so the reply can tell whether
                            // it still belongs to the newest press.
                            gradeIndex = index;
                            final int press = ++gradePress;

                            // Reloads when no list is stored or it is too short for this index,
                            // e.g. three grades and index 3.
                            if (grades == null || grades.size() <= index) {
                                loadGrades(new UiCallback<List<GradeInfo>>() {
                                    @Override
                                    public void onResult(List<GradeInfo> result) {
                                        grades = result;
                                        // Only the newest press, with the view still present,
                                        // opens GradeActivity or shows the retry toast; if the
                                        // reloaded list is still too short, the toast is shown.
                                        if (getView() != null && press == gradePress) {
                                            if (grades == null || grades.size() <= gradeIndex) {
                                                String msg = getResources().getString(R.string.error_retry);
                                                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                                            } else {
                                                GradeInfo gradeInfo = grades.get(gradeIndex);
                                                if (gradeInfo != null) {
                                                    Intent intent = new Intent(getContext(), GradeActivity.class);
                                                    intent.putExtra("grade_id", gradeInfo.id);
                                                    intent.putExtra("grade_title", typeTemp);
                                                    startActivity(intent);
                                                } else {
                                                    String msg = getResources().getString(R.string.error_retry);
                                                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                // The stored list covers the index, so the activity opens without
                                // a fetch; a null element shows the retry toast.
                                GradeInfo gradeInfo = grades.get(index);
                                if (gradeInfo != null) {
                                    Intent intent = new Intent(getContext(), GradeActivity.class);
                                    intent.putExtra("grade_id", gradeInfo.id);
                                    intent.putExtra("grade_title", typeTemp);
                                    startActivity(intent);
                                } else {
                                    String msg = getResources().getString(R.string.error_retry);
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return consume;
        }
    };

    /**
     * Clears the old cover first so a tile whose entry has no cover URL shows no image rather than
     * a previous one; does nothing when the tile or its iv_vod child is missing.
     */
    private void bindAdImage(PrimaryPageItem adInfo, View vodView) {
        if (vodView != null) {
            ImageView iv = vodView.findViewById(R.id.iv_vod);
            if (iv != null) {
                iv.setImageDrawable(null);
                if (adInfo != null && !TextUtils.isEmpty(adInfo.coverUrl)) {
                    ImageLoader.with(BaseEduFragment.this).load(adInfo.coverUrl).into(iv);
                }
            }
        }
    }

    /**
     * Position sent to the service for both the tile entries and the grade list.
     */
    protected abstract int getAdPosition();

    /**
     * Tag used for every LiveLogger line from this class.
     */
    protected abstract String getLogTag();

}
