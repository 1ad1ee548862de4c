/*
 * Walks one chain of ConstraintWidgets, starting from first and following one orientation, and
 * records the results in its fields. computeChain follows each widget's anchor at E[index + 1] to
 * a target widget, and continues only while that target links back through E[index]. As it goes,
 * it rewrites the per-widget ao and an arrays into forward lists. It also finds the first and last
 * widgets whose ab is not 8, and gathers the widgets that qualify on G and i, with their am totals
 * and sign flags.
 */
package unnamed;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public final class WidgetChain {
    boolean dirty;
    protected int visibleCount;
    protected ConstraintWidget first;
    protected ConstraintWidget firstVisible;
    protected ConstraintWidget lastVisible;
    protected ConstraintWidget lastWidget;
    protected ConstraintWidget firstMatchConstraint;
    protected ConstraintWidget lastMatchConstraint;
    protected ArrayList<ConstraintWidget> matchConstraints;
    protected int matchCount;
    protected boolean hasNegativeWeight;
    protected boolean hasPositiveWeight;
    protected boolean hasMixedWeights;
    protected float totalWeight;
    protected ConstraintWidget firstAligned;
    private int orientation;
    private boolean isRtl;

    public WidgetChain(final ConstraintWidget first, final int orientation, final boolean isRtl) {
        this.totalWeight = 0.0f;
        this.isRtl = false;
        this.first = first;
        this.orientation = orientation;
        this.isRtl = isRtl;
    }

    @SuppressWarnings("all")
    final void computeChain() {
        // Each orientation uses a pair of entries: orientation 0 reads E[0] and E[1], and
        // orientation 1 reads E[2] and E[3].
        final int index = this.orientation * 2;
        ConstraintWidget lastWidget = this.first;
        ConstraintWidget next = this.first;
        final boolean noMixedWeights = false;
        boolean done = false;
        while (!done) {
            // Counts every widget walked, including those with ab equal to 8; the counters and
            // first-found fields are not reset here, so they reflect a single call on this object.
            ++this.visibleCount;
            final ConstraintWidget[] nextChainWidgets = next.ao;
            final int orientation = this.orientation;
            // Both links are cleared first, so a widget that ends a list keeps null in ao or an
            // for this orientation.
            nextChainWidgets[orientation] = null;
            final ConstraintWidget[] nextMatchWidgets = next.an;
            final int orientation2 = this.orientation;
            nextMatchWidgets[orientation2] = null;
            if ((next.ab != 8 ? 1 : 0) != 0) {
                if (this.firstVisible == null) {
                    this.firstVisible = next;
                }
                this.lastVisible = next;
                if (next.G[this.orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && (next.i[this.orientation] == 0 || next.i[this.orientation] == 3 || next.i[this.orientation] == 2)) {
                    ++this.matchCount;
                    // Only positive am values enter totalWeight, yet an am of 0 still sets
                    // hasPositiveWeight below.
                    if (next.am[this.orientation] > 0.0f) {
                        this.totalWeight += next.am[this.orientation];
                    }
                    final int orientation3 = this.orientation;
                    int isEqualityCandidate;
                    // This repeats the outer checks, so in effect only an i of 0 or 3, not 2, puts
                    // the widget into matchConstraints.
                    if (next.ab != 8 && next.G[orientation3] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && (next.i[orientation3] == 0 || next.i[orientation3] == 3)) {
                        isEqualityCandidate = 1;
                    }
                    else {
                        isEqualityCandidate = 0;
                    }
                    if (isEqualityCandidate != 0) {
                        if (next.am[this.orientation] < 0.0f) {
                            this.hasNegativeWeight = true;
                        }
                        else {
                            this.hasPositiveWeight = true;
                        }
                        if (this.matchConstraints == null) {
                            this.matchConstraints = new ArrayList<ConstraintWidget>();
                        }
                        this.matchConstraints.add(next);
                    }
                    if (this.firstMatchConstraint == null) {
                        this.firstMatchConstraint = next;
                    }
                    if (this.lastMatchConstraint != null) {
                        // Links the previous qualifying widget to this one through an, passing
                        // over non-qualifying widgets in between.
                        this.lastMatchConstraint.an[this.orientation] = next;
                    }
                    this.lastMatchConstraint = next;
                }
            }
            // Skipped on the first pass, when both still point at first.
            if (lastWidget != next) {
                lastWidget.ao[this.orientation] = next;
            }
            lastWidget = next;
            final ConstraintAnchor nextAnchor = next.E[index + 1].d;
            ConstraintWidget nextInChain;
            if (nextAnchor != null) {
                final ConstraintWidget target = nextAnchor.b;
                // the next widget only belongs to the chain if it links back to this one
                if (target.E[index].d == null || target.E[index].d.b != next) {
                    nextInChain = null;
                }
                else {
                    nextInChain = target;
                }
            }
            else {
                nextInChain = null;
            }
            if (nextInChain != null) {
                next = nextInChain;
            }
            else {
                done = true;
            }
        }
        this.lastWidget = next;
        // Only a horizontal chain in RTL takes its last widget as firstAligned.
        if (this.orientation == 0 && this.isRtl) {
            this.firstAligned = this.lastWidget;
        }
        else {
            this.firstAligned = this.first;
        }
        // done is reused as a scratch flag and noMixedWeights is always false, so hasMixedWeights
        // is true only when both am signs occurred; for example, values 1 and -1 give totalWeight
        // 1 and mixed weights.
        if (this.hasPositiveWeight && this.hasNegativeWeight) {
            done = true;
        }
        else {
            done = noMixedWeights;
        }
        this.hasMixedWeights = done;
    }
}
