/*
 * Works on ConstraintLayout solver widgets. It records widgets by direction, collects a widget's
 * dependency group by depth-first search, and places widgets directly from their anchors.
 * collectDependencies marks each visited widget through mGroupsToSolver and follows helper
 * children and anchor targets. solveAll walks verticalRoots and calls solveWidget on each.
 * solveWidget first solves any unmeasured widget it is anchored to, then sets the widget's
 * horizontal and vertical extents and marks it measured.
 */
package unnamed;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class WidgetSolver {
    int startIndex = -1;
    int endIndex = -1;
    public boolean vertical = false;
    /**
     * The array copies the two -1 values at construction; later writes to startIndex or endIndex
     * do not change it.
     */
    public final int[] indices = new int[] {startIndex, endIndex};
    List<ConstraintWidget> horizontalWidgets = new ArrayList<>();
    List<ConstraintWidget> verticalWidgets = new ArrayList<>();
    HashSet<ConstraintWidget> horizontalNodes = new HashSet<>();
    HashSet<ConstraintWidget> verticalNodes = new HashSet<>();
    List<ConstraintWidget> horizontalRoots = new ArrayList<>();
    List<ConstraintWidget> verticalRoots = new ArrayList<>();
    /**
     * 当前的Widget列表
     */
    public List<ConstraintWidget> widgets;

    /**
     * 构造函数
     *
     * @param widgets Widget列表
     */
    WidgetSolver(List<ConstraintWidget> widgets) {
        this.widgets = widgets;
    }

    /**
     * 构造函数
     *
     * @param widgets Widget列表
     * @param dummy   未使用
     */
    WidgetSolver(List<ConstraintWidget> widgets, byte dummy) {
        this.widgets = widgets;
        this.vertical = true;
    }

    /**
     * 添加节点
     *
     * @param widget       Widget
     * @param dimensionBit 方向
     */
    final void addWidget(ConstraintWidget widget, int dimensionBit) {
        // Any direction other than HORIZONTAL or VERTICAL is ignored, and the HashSet drops
        // duplicates.
        if (dimensionBit == ConstraintWidget.HORIZONTAL) {
            this.horizontalNodes.add(widget);
        } else if (dimensionBit == ConstraintWidget.VERTICAL) {
            this.verticalNodes.add(widget);
        }
    }

    /**
     * 计算依赖
     *
     * @param widgets 目标列表, 过程累计变化
     * @param widget  当前Widget
     */
    final void collectDependencies(ArrayList<ConstraintWidget> widgets, ConstraintWidget widget) {
        if (widget.mGroupsToSolver) {
            return;
        }

        // Ensure added once
        widgets.add(widget);
        // The flag is set here and never cleared in this class, so it must be reset before another
        // pass over the same widgets or they will be skipped.
        widget.mGroupsToSolver = true;

        // Fully resolved widgets join the group, but their own dependencies are not followed.
        if (widget.isFullyResolved()) {
            return;
        }

        // Check helper dependencies
        if (widget instanceof HelperWidget) {
            HelperWidget helper = (HelperWidget)widget;
            int helperWidgetCount = helper.widgetCount;
            for (int i = 0; i < helperWidgetCount; i++) {
                ConstraintWidget helperWidget = helper.widgets[i];
                collectDependencies(widgets, helperWidget);
            }
        }
        // Loop through anchors -- if constrained, add the dependency
        int count = widget.mListAnchors.length;
        for (int i = 0; i < count; i++) {
            ConstraintAnchor anchor = widget.mListAnchors[i];
            // Only add the direct connections, and not the parent
            ConstraintAnchor targetAnchor = anchor.mTarget;
            if (targetAnchor != null) {
                ConstraintWidget targetAnchorOwner = targetAnchor.mOwner;
                // Anchors to the parent are skipped, so the parent container never joins the
                // group.
                if (targetAnchor != null && targetAnchorOwner != widget.mParent) {
                    collectDependencies(widgets, targetAnchorOwner);
                }
            }
        }
    }

    /**
     * 求解所有
     */
    final void solveAll() {
        List<ConstraintWidget> roots = verticalRoots;
        int rootCount = roots.size();

        for (int i = 0; i < rootCount; i++) {
            ConstraintWidget widget = roots.get(i);
            solveWidget(widget);
        }
    }

    /**
     * 开始递归求解
     *
     * @param widget    Widget
     */
    private void solveWidget(ConstraintWidget widget) {
        // Widgets not flagged as measurable, or already fully resolved, are left untouched.
        if (!widget.mOptimizerMeasurable)
            return;
        if (widget.isFullyResolved())
            return;
        // start horizontal
        // having right side anchoring precedence over left for calculating X
        int begin = 0;
        // A right-side target takes precedence; the left target is used only when there is no
        // right one.
        boolean rtl = (widget.mRight.mTarget != null);
        ConstraintAnchor anchor = rtl ? widget.mRight.mTarget: widget.mLeft.mTarget;
        if (anchor != null) {
            if (!anchor.mOwner.mOptimizerMeasured) {
                solveWidget(anchor.mOwner);
            }
            // Any other anchor type leaves begin at 0.
            if (anchor.mType == ConstraintAnchor.Type.RIGHT) {
                begin = anchor.mOwner.mX + anchor.mOwner.getWidth();
            } else if (anchor.mType == ConstraintAnchor.Type.LEFT) {
                begin = anchor.mOwner.mX;
            }
        }
        // In both branches begin ends as the right edge and end as the left edge. Example: a
        // widget of width 30 whose left side is anchored to an owner's right edge, with the owner
        // at x 10 and width 50 and a margin of 8, gives begin 98 and end 68. A right side anchored
        // to an owner's left edge at x 200 with margin 8 gives 192 and 162.
        if (rtl) {
            begin -= widget.mRight.getMargin();
        } else {
            begin += widget.mLeft.getMargin() + widget.getWidth();
        }
        int end = begin - widget.getWidth();
        widget.setHorizontalDimension(end, begin);

        // now vertical
        if (widget.mBaseline.mTarget != null) {
            anchor = widget.mBaseline.mTarget;
            if (!anchor.mOwner.mOptimizerMeasured) {
                solveWidget(anchor.mOwner);
            }
            // Baseline alignment example: owner y 100 with owner baseline 20 and own baseline 14
            // gives a top of 106; a height of 40 then gives a bottom of 146.
            int left = anchor.mOwner.mY + anchor.mOwner.mBaselineDistance;
            left = left - widget.mBaselineDistance;
            int right = left + widget.mHeight;
            widget.setVerticalDimension(left, right);
            widget.mOptimizerMeasured = true;
        } else {
            begin = 0;
            rtl = (widget.mBottom.mTarget != null);
            anchor = rtl ? widget.mBottom.mTarget : widget.mTop.mTarget;
            if (anchor != null) {
                if (!anchor.mOwner.mOptimizerMeasured) {
                    solveWidget(anchor.mOwner);
                }
                if (anchor.mType == ConstraintAnchor.Type.BOTTOM) {
                    begin = anchor.mOwner.mY + anchor.mOwner.getHeight();
                } else if (anchor.mType == ConstraintAnchor.Type.TOP) {
                    begin = anchor.mOwner.mY;
                }
            }
            // The same rule applies vertically: begin becomes the bottom edge and end the top
            // edge, with the bottom target taking precedence over the top.
            if (rtl) {
                begin -= widget.mBottom.getMargin();
            } else {
                begin += widget.mTop.getMargin() + widget.getHeight();
            }
            end = begin - widget.getHeight();
            widget.setVerticalDimension(end, begin);
            widget.mOptimizerMeasured = true;
        }
    }
}
