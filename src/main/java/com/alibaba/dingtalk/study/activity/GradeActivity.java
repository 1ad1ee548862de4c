/*
 * Shows one grade's subjects as a vertical tab list on a D-pad driven screen, and shows the
 * courses of the focused subject as header rows, each followed by rows of up to four lesson cards.
 * onCreate reads the grade id from the intent and fetches its subjects through LessonService. It
 * fills the tab adapter and, 50 ms later, moves focus to the remembered tab or the first one.
 * Focusing a tab sets currentSubject and shows that subject's cached courses, or asks
 * LessonService to fill them and drops any reply that is no longer the current subject. Pressing
 * enter on a lesson card opens one shared PlayerDialog holding the lessons of that lesson's
 * course, and fetches the video URL first when the lesson has none.
 */
package com.alibaba.dingtalk.study.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.alibaba.dingtalk.study.edu.data.Course;
import com.alibaba.dingtalk.study.edu.data.Lesson;
import com.alibaba.dingtalk.study.ui.dialog.PlayerDialog;
import com.alibaba.dingtalk.study.ui.layoutmanager.LessonLinearLayoutManager;
import com.alibaba.dingtalk.study.ui.widget.TabTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseListAdapter;
import unnamed.BaseViewHolder;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.LessonService;
import unnamed.LiveLogger;
import unnamed.SubjectInfo;
import unnamed.TimeFormatter;
import unnamed.UiCallback;
import unnamed.VerticalScroller;
import unnamed.VideoInfo2;

/**
 * All views, adapters and listeners run on the main thread; the async LessonService callbacks
 * first check that the activity is still alive before touching views.
 */
public class GradeActivity extends BaseActivity {

    private static final String LOG_TAG = "GradeActivity";

    /**
     * Scrolls the tab list so the focused tab sits centred; the item spacing passed in matches the
     * tv40px used by SpacingDecoration.
     */
    private VerticalScroller tabScroller;
    /**
     * Centres the focused lesson card in the lesson list, using the tv32px spacing.
     */
    private VerticalScroller lessonScroller;
    /**
     * Bound to the main looper, so the delayed initial focus runnable posted from the subject
     * fetch runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Adapter for the subject tabs. Its items are the SubjectInfo list set in the fetch callback,
     * and it shares focusedTab, currentSubject and the lesson views with the activity.
     */
    private class SubjectAdapter extends BaseListAdapter {
        /**
         * On a right key press it blocks focus from entering the tab list's children, so focus
         * cannot come back to a tab directly. The block is lifted only when the RecyclerView
         * itself gains focus, which then redirects focus to the remembered tab. It returns false,
         * so the normal focus search still handles the key.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LiveLogger.log(LOG_TAG, "[onKey][Tab]", keyCode);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            tabRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            break;
                    }
                }
                return false;
            }
        };
        /**
         * Drives the lesson pane from tab focus: it marks the tab selected, centres it, and loads
         * or shows the courses of the subject at that position.
         */
        private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused && view != null) {
                    // focusedTab keeps the last tab selected even after focus moves into the
                    // lesson list, and only one tab is selected at a time.
                    if (view != focusedTab) {
                        if (focusedTab != null) {
                            focusedTab.setSelected(false);
                        }
                        focusedTab = view;
                        focusedTab.setSelected(true);
                    }
                    // The listener sits on the inner text view, so the parent item view is used
                    // both to centre the row and to look up its adapter position.
                    tabScroller.centerItem((View) view.getParent());
                    int position = tabRecycler.getChildAdapterPosition((View) view.getParent());
                    // A position of -1 means the view is not bound to an adapter position, for
                    // example during a layout change. In that case it is only logged.
                    if (position >= 0) {
                        SubjectInfo item = (SubjectInfo)getItem(position);
                        // Refocusing the tab that is already current, for example when coming back
                        // from the lesson list, returns early so the lesson list is not rebuilt.
                        if (currentSubject == item) {
                            LiveLogger.log(LOG_TAG, "[onFocusChange][Tab] failed: item null");
                            return;
                        }
                        // currentSubject is updated before the null check, so a null item still
                        // replaces the previous selection.
                        currentSubject = item;
                        if (item == null) {
                            LiveLogger.log(LOG_TAG, "[tryShowSubjectData] failed: subject null");
                            return;
                        }

                        // Courses already stored on the SubjectInfo are shown right away, with no
                        // network request.
                        if (item.courses != null && item.courses.size() > 0) {
                            LiveLogger.log(LOG_TAG, "[tryShowSubjectData] success from local");
                            showLessons(item.courses);
                        } else {
                            // While the request runs, only the loading view is shown; showLessons
                            // or showLessonEmpty hides it again.
                            lessonRecycler.setVisibility(View.GONE);
                            lessonEmptyView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                            // The callback captures item, so later checks can tell whether the
                            // user has moved on to another tab before the reply arrived.
                            LessonService.Holder.INSTANCE.updateItem(item, new UiCallback() {
                                @Override
                                public void onResult(Object obj) {
                                    SubjectInfo result = (SubjectInfo) obj;
                                    if (!AppUtils.isActivityAlive(GradeActivity.this)) {
                                        LiveLogger.log(LOG_TAG, "[tryShowSubjectData] failed: activity not activite");
                                        return;
                                    }
                                    // A null reply shows the empty state only if the requested
                                    // subject is still the current one.
                                    if (result == null) {
                                        if (item == currentSubject) {
                                            LiveLogger.log(LOG_TAG, "[tryShowSubjectData] success empty");
                                            showLessonEmpty();
                                        } else {
                                            LiveLogger.log(LOG_TAG, "[tryShowSubjectData] failed: empty, not current");
                                        }
                                        return;
                                    }
                                    // The reply is compared by reference with currentSubject. A
                                    // reply for a tab the user has already left is logged and
                                    // dropped, so it cannot overwrite the lessons now on screen.
                                    if (result == currentSubject) {
                                        if (result.courses != null && result.courses.size() > 0) {
                                            LiveLogger.log(LOG_TAG, "[tryShowSubjectData] success size:", result.courses.size());
                                            showLessons(result.courses);
                                        } else {
                                            showLessonEmpty();
                                            LiveLogger.log(LOG_TAG, "[tryShowSubjectData] success empty");
                                        }
                                    } else {
                                        LiveLogger.log(LOG_TAG, "[tryShowSubjectData] failed:not current data");
                                    }
                                }
                            });
                        }
                    } else {
                        LiveLogger.log(LOG_TAG, "[onFocusChange][Tab] failed: position ", position);
                    }
                }
            }
        };

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Both listeners are attached once per created holder rather than on each bind,
            // because they read the position from the view at event time.
            SubjectViewHolder holder = new SubjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subject_tab, viewGroup, false));
            holder.tab.setOnFocusChangeListener(focusListener);
            holder.tab.setOnKeyListener(keyListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {
            SubjectViewHolder holder = (SubjectViewHolder) vh;
            if (holder != null) {
                // A null item leaves the recycled tab showing its previous text.
                SubjectInfo item = (SubjectInfo) getItem(i);
                if (item != null) {
                    holder.tab.setText(item.name);
                }
            }
        }
    }

    /**
     * Holds the focusable TabTextView of one subject row; the focus and key listeners are set on
     * this view, not on the row.
     */
    final class SubjectViewHolder extends BaseViewHolder {
        TabTextView tab;

        public SubjectViewHolder(View view) {
            super(view);
            tab = view.findViewById(R.id.tv_tab);
        }
    }

    /**
     * Adds spacing above and below each tab but none above the first or below the last. With three
     * subjects and spacing s, item 0 gets top 0 and bottom s, item 1 gets s and s, and item 2 gets
     * s and 0, so each gap between two tabs is 2s.
     */
    final class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration() {
            spacing = getResources().getDimensionPixelOffset(R.dimen.tv40px);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
            outRect.bottom = spacing;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
            }
            // subjects stays null until the fetch succeeds, so before then no item loses its
            // bottom spacing.
            if (subjects != null && parent.getChildAdapterPosition(view) == subjects.size() - 1) {
                outRect.bottom = 0;
            }
        }
    }

    TextView titleView;
    TextView emptyView;
    private TextView lessonEmptyView;
    RecyclerView tabRecycler;
    View dataView;
    private RecyclerView lessonRecycler;
    SubjectAdapter subjectAdapter;
    private LessonAdapter lessonAdapter;
    /**
     * Set in the fetch callback and read by SpacingDecoration and by both focus-restore paths to
     * map currentSubject to a position.
     */
    List<SubjectInfo> subjects;
    /**
     * The subject whose lessons are shown, or are being loaded. It is used to discard stale
     * replies and to restore tab focus.
     */
    SubjectInfo currentSubject;
    private View loadingView;
    /**
     * The tab text view currently marked selected; it is cleared and replaced on each focus change
     * to a different tab.
     */
    private View focusedTab;
    /**
     * Created lazily on the first enter press and reused afterwards, so its play callback is set
     * only once.
     */
    PlayerDialog<Lesson> playerDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_grade);
        titleView = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.tv_empty);
        lessonEmptyView = findViewById(R.id.tv_lesson_empty);
        tabRecycler = findViewById(R.id.rv_tab);
        dataView = findViewById(R.id.view_data);
        loadingView = findViewById(R.id.view_loading);
        subjectAdapter = new SubjectAdapter();
        tabRecycler.setAdapter(subjectAdapter);
        tabRecycler.addItemDecoration(new SpacingDecoration());
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Logs key events only; returning false leaves focus handling unchanged.
        tabRecycler.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LiveLogger.log(LOG_TAG, "[mRvTab]", keyCode, "-", event.getAction());
                return false;
            }
        });

        tabRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LiveLogger.log(LOG_TAG, "[onScrollStateChanged]", newState);
            }
        });
        // When the RecyclerView itself gets focus, for example when coming back from the lesson
        // list, this lifts the descendant block set by the right key and passes focus to the
        // current subject's tab, or to tab 0. The loop only looks at children that are already
        // attached. If the target row is off screen, no child matches and no focus request is
        // made.
        tabRecycler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (view == tabRecycler && focused) {
                    tabRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    if (subjects != null) {
                        int position = -1;
                        if (currentSubject != null) {
                            // indexOf matches by equals, so a currentSubject that is not in the
                            // list gives -1 and falls back to the first tab.
                            position = subjects.indexOf(currentSubject);
                            LiveLogger.log(LOG_TAG, "[refreshFocus] last focus");
                        }
                        if (position < 0) {
                            LiveLogger.log(LOG_TAG, "[refreshFocus] default focus");
                            position = 0;
                        }
                        if (position >= 0) {
                            tabRecycler.scrollToPosition(position);
                            //find view
                            for (int i = 0; i < tabRecycler.getChildCount(); i ++) {
                                View child = tabRecycler.getChildAt(i);
                                if (child != null && tabRecycler.getChildAdapterPosition(child) == position) {
                                    child.requestFocus();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
        lessonRecycler = findViewById(R.id.rv_lesson);
        lessonAdapter = new LessonAdapter();
        lessonRecycler.setAdapter(lessonAdapter);
        lessonRecycler.setLayoutManager(new LessonLinearLayoutManager(this));
        lessonRecycler.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LiveLogger.log(LOG_TAG, "[mRvLesson] keyCode", keyCode);
                return false;
            }
        });
        // Both scrollers are created after their RecyclerViews have their layout managers, which
        // centerItem relies on.
        lessonScroller = new VerticalScroller(lessonRecycler, getResources().getDimensionPixelOffset(R.dimen.tv32px));
        tabScroller = new VerticalScroller(tabRecycler, getResources().getDimensionPixelOffset(R.dimen.tv40px));
        Intent intent = getIntent();
        if (intent != null) {
            // A missing title extra gives a null title, which shows as empty text.
            String title = intent.getStringExtra("grade_title");
            titleView.setText(title);
            String gradeId = intent.getStringExtra("grade_id");
            // Tracking runs inside try/catch so that a failure there cannot stop the subject fetch
            // below.
            try {
                HashMap<String, String> args = new HashMap<>();
                args.put("grade", gradeId);
                EventTracker.trackEvent("enter_grade", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null or empty grade id never reaches LessonService and shows the grade-level empty
            // state directly.
            if (!TextUtils.isEmpty(gradeId)) {
                LessonService.Holder.INSTANCE.fetchLessonItems(gradeId, new UiCallback() {
                    @Override
                    public void onResult(Object obj) {
                        // Unchecked cast: the callback hands back an Object, which is expected to
                        // be the grade's subject list.
                        List<SubjectInfo> result = (List<SubjectInfo>) obj;
                        if (!AppUtils.isActivityAlive(GradeActivity.this)) {
                            return;
                        }
                        if (result == null || result.size() == 0) {
                            showEmpty();
                            return;
                        }
                        // Swaps the empty state for the data layout; the lesson pane still waits
                        // for a tab to gain focus.
                        dataView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        // subjects is assigned before setItems, so SpacingDecoration and the focus
                        // code see the new list on the next layout.
                        subjects = result;
                        subjectAdapter.setItems(result);
                        // The 50 ms delay lets the RecyclerView lay out the new tabs before the
                        // loop looks for the target child among attached views. Focusing that tab
                        // then fires focusListener, which loads the first subject's lessons.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (subjects != null) {
                                    int position = -1;
                                    if (currentSubject != null) {
                                        position = subjects.indexOf(currentSubject);
                                        LiveLogger.log(LOG_TAG, "[refreshFocus] last focus");
                                    }
                                    if (position < 0) {
                                        LiveLogger.log(LOG_TAG, "[refreshFocus] default focus");
                                        position = 0;
                                    }
                                    if (position >= 0) {
                                        tabRecycler.scrollToPosition(position);
                                        //find view
                                        for (int i = 0; i < tabRecycler.getChildCount(); i ++) {
                                            View child = tabRecycler.getChildAt(i);
                                            if (child != null && tabRecycler.getChildAdapterPosition(child) == position) {
                                                child.requestFocus();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }, 50);
                    }
                });
            } else {
                showEmpty();
            }
        }
    }

    /**
     * Grade-level empty state: it hides both panes and the loading view, and shows the empty_edu
     * text.
     */
    public void showEmpty() {
        dataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setText(getResources().getString(R.string.empty_edu));
    }

    /**
     * Lesson-pane empty state for the current subject; the tab list stays visible.
     */
    public void showLessonEmpty() {
        lessonRecycler.setVisibility(View.GONE);
        lessonEmptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        lessonEmptyView.setText(getResources().getString(R.string.empty_edu));
    }

    /**
     * Flattens courses into adapter rows: a Course header followed by LessonGroup rows of four
     * lessons each. For example, 10 lessons give 10 / 4 = 2 full groups plus one for the remainder
     * 2, so 3 groups, and the last one holds 2 lessons and 2 null slots.
     */
    public void showLessons(List<Course> courses) {
        lessonRecycler.setVisibility(View.VISIBLE);
        lessonEmptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // A null or empty list clears the adapter but leaves the lesson list visible and the empty
        // view hidden.
        if (courses == null || courses.size() <= 0) {
            lessonAdapter.setItems(null);
            return;
        }
        //split to groups
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < courses.size(); i ++) {
            Course course = courses.get(i);
            // A course without lessons is skipped entirely, so no header is shown for it.
            if (course.lessonList == null || course.lessonList.size() <= 0) {
                continue;
            }
            list.add(course);
            int lessonCount = course.lessonList.size();
            int groupCount = lessonCount / 4;
            if (lessonCount % 4 > 0) {
                groupCount ++;
            }
            // currentIndex runs through the whole course across its groups, so lessons fill the
            // slots in order and the last group's unused slots stay null.
            int currentIndex = 0;
            for (int u = 0; u < groupCount; u ++) {
                LessonGroup group = new LessonGroup();
                list.add(group);
                for (int g = 0; g < group.lessons.length; g ++) {
                    if (currentIndex < lessonCount) {
                        group.lessons[g] = course.lessonList.get(currentIndex);
                        currentIndex ++;
                    }
                }
            }
        }
        lessonAdapter.setItems(list);
    }

    /**
     * Header row showing a course title; the adapter's view type 0 maps to it.
     */
    private class TagViewHolder extends BaseViewHolder {
        TextView tag;
        public TagViewHolder(View view) {
            super(view);
            tag = findView(R.id.tv_tag);
        }
    }

    /**
     * One lesson card inside a group row. It is built by LessonGroupViewHolder for each child
     * view, not by the adapter, and it handles focus styling and enter-to-play for that card.
     */
    private class LessonViewHolder extends BaseViewHolder implements View.OnFocusChangeListener, View.OnKeyListener {
        TextView title;
        TextView duration;
        private View playIcon;
        ImageView picture;
        private ImageView background;
        private ImageView focusBackground;
        /**
         * Assigned on each bind, and null for an empty slot. The key handler plays this lesson.
         */
        Lesson lesson;

        public LessonViewHolder(View view) {
            super(view);
            title = findView(R.id.tv_title);
            duration = findView(R.id.tv_video_duration);
            playIcon = findView(R.id.iv_play);
            picture = findView(R.id.iv_pic);
            background = findView(R.id.iv_bg);
            focusBackground = findView(R.id.iv_bg_focus);
            view.setOnFocusChangeListener(this);
            view.setOnKeyListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus the title scrolls as a marquee, which needs the text view to be selected
            // and focusable. On blur the title is cut with an ellipsis, and the play icon and
            // focus background are hidden.
            if (v == itemView) {
                if (hasFocus) {
                    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    title.setSingleLine(true);
                    title.setSelected(true);
                    title.setFocusable(true);
                    title.setFocusableInTouchMode(true);

                    // Keeps the focused card centred in the lesson list as focus moves through
                    // rows.
                    lessonScroller.centerItem(itemView);

                    playIcon.setVisibility(View.VISIBLE);
                    background.setVisibility(View.GONE);
                    focusBackground.setVisibility(View.VISIBLE);

                } else {
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    title.setFocusable(false);
                    title.setSelected(false);
                    title.setFocusableInTouchMode(false);
                    playIcon.setVisibility(View.GONE);
                    background.setVisibility(View.VISIBLE);
                    focusBackground.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            LiveLogger.log(LOG_TAG, "[LessonViewHolder]", keyCode, event.getAction());
            // Only the key-down of enter or D-pad centre opens the player; returning true consumes
            // it, and every other key goes on to the default focus handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                // find the course of the current subject that holds this lesson
                Course course = null;
                // Searches the current subject's courses with contains, so the player gets the
                // full course as its play list. If no course holds the lesson, course stays null.
                if (lesson != null && currentSubject != null && currentSubject.courses != null) {
                    for (Course c : currentSubject.courses) {
                        if (c != null && c.lessonList != null && c.lessonList.contains(lesson)) {
                            course = c;
                            break;
                        }
                    }
                }
                if (playerDialog == null) {
                    playerDialog = new PlayerDialog<>(GradeActivity.this);
                    // The callback reads the playerDialog field, which is set at this point.
                    playerDialog.playListener = new PlayerDialog.PlayCallback() {
                        @Override
                        public void onPlay(VideoInfo2 videoInfo2) {
                            Lesson vi = (Lesson) videoInfo2;
                            // A lesson with a URL plays right away. A lesson with a null URL is
                            // first completed by LessonService.updateLesson, and it plays only if
                            // the reply has a non-empty URL. Otherwise the failure is only logged.
                            if (vi.videoUrl != null) {
                                playerDialog.play(vi);
                            } else {
                                LessonService.Holder.INSTANCE.updateLesson(vi, new UiCallback() {
                                    @Override
                                    public void onResult(Object obj) {
                                        Lesson result = (Lesson) obj;
                                        if (result == null || TextUtils.isEmpty(result.videoUrl)) {
                                            LiveLogger.log(LOG_TAG, "[getLessonDetail] failed: result null");
                                        } else {
                                            playerDialog.play(result);
                                        }
                                    }
                                });
                            }
                        }
                    };
                }
                // The course id sent to tracking is null when no course was found.
                EventTracker.trackVideoPlay("grade", course != null ? course.id : null);
                // The play list is set before show and tryPlay, so the dialog has the course's
                // lessons when playback starts; the list is null when no course holds the lesson.
                playerDialog.setVideoInfoList(course != null ? course.lessonList : null);
                playerDialog.show();
                playerDialog.tryPlay(lesson);
                return true;
            }
            return false;
        }
    }

    /**
     * Exactly four slots; the slots after the last lesson of a course stay null and their cards
     * are hidden.
     */
    private class LessonGroup {
        Lesson[] lessons = new Lesson[4];
    }

    /**
     * Makes one LessonViewHolder for each direct child of the row layout. Binding reads
     * group.lessons by child index, so the row layout must not hold more than four children.
     */
    private class LessonGroupViewHolder extends BaseViewHolder {
        List<LessonViewHolder> lessonHolders;
        public LessonGroupViewHolder(View view) {
            super(view);
            ViewGroup group = (ViewGroup) view;
            lessonHolders = new ArrayList<>(4);
            for (int i = 0; i < group.getChildCount(); i ++) {
                LessonViewHolder holder = new LessonViewHolder(group.getChildAt(i));
                lessonHolders.add(holder);
            }
        }
    }

    /**
     * Mixed-type adapter over the flat list built by showLessons, which holds Course header items
     * and LessonGroup rows.
     */
    private class LessonAdapter extends BaseListAdapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            LiveLogger.log(LOG_TAG, "[onCreateViewHolder]");
            // View type 1 gives a four-card group row; every other type, including the base
            // default, gives a header row.
            if (viewType == 1) {
                return new LessonGroupViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lesson_group, viewGroup, false));
            }
            return new TagViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tag, viewGroup, false));
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof LessonGroup) {
                return 1;
            } else if (item instanceof Course) {
                return 0;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            if (baseHolder == null) {
                return;
            }
            if (baseHolder instanceof LessonGroupViewHolder) {
                LessonGroupViewHolder viewHolder = (LessonGroupViewHolder) baseHolder;
                LessonGroup group = (LessonGroup) getItem(position);
                if (group == null) {
                    return;
                }
                // The bind loop below reads four slots.
                if (group.lessons.length < 4) {
                    return;
                }
                for (int i = 0; i < viewHolder.lessonHolders.size(); i ++) {
                    LessonViewHolder lessonHolder = viewHolder.lessonHolders.get(i);
                    Lesson lesson = group.lessons[i];
                    lessonHolder.lesson = lesson;
                    // Empty slots are set to GONE, so the last group of a course shows only its
                    // real lessons.
                    if (lesson != null) {
                        lessonHolder.itemView.setVisibility(View.VISIBLE);
                        lessonHolder.title.setText(lesson.title);
                        lessonHolder.duration.setText(TimeFormatter.formatDuration(lesson.duration));
                        // The old image is cleared first, so a recycled card does not show the
                        // previous lesson's picture while the new one loads, or when the new
                        // lesson has no picUrl.
                        lessonHolder.picture.setImageDrawable(null);
                        if (!TextUtils.isEmpty(lesson.picUrl)) {
                            ImageLoader.with(GradeActivity.this)
                                    .load(lesson.picUrl).into(lessonHolder.picture);
                        }
                    } else {
                        lessonHolder.itemView.setVisibility(View.GONE);
                    }
                }
                return;
            } else if (baseHolder instanceof TagViewHolder) {
                TagViewHolder viewHolder = (TagViewHolder) baseHolder;
                // Header rows take their text from the course title.
                Course course = (Course) getItem(position);
                if (course == null) {
                    return;
                }
                viewHolder.tag.setText(course.title);
                return;
            }
        }
    }
}
