/*
 * A guideline widget for the constraint solver that exposes one anchor and places it relative to
 * the parent by a start margin, an end margin or a fraction of the parent's size. The three
 * setters keep at most one of guideBegin, guideEnd and guidePercent away from -1, and a(int) and
 * a(ConstraintSystem) both test them in that order: begin, then end, then percent. setOrientation
 * swaps the anchor between w_2 for orientation 1 and x otherwise, rebuilding F and E around it,
 * and a(ConstraintAnchor.Type) answers according to the same orientation.
 */
package unnamed;

import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public final class ConstraintGuide extends ConstraintWidget {
    protected float guidePercent = -1;
    protected int guideBegin = -1;
    protected int guideEnd = -1;

    private ConstraintAnchor anchor = x;
    private int orientation = 0;
    /**
     * Private and never reassigned in this class, so the percent branch of a(ConstraintSystem)
     * always passes false.
     */
    private boolean inverted = false;
    private int anchorMode = 0;
    private RegisterResponse anchorSet = new RegisterResponse();
    private int anchorSize = 8;

    /**
     * F ends up holding only the current anchor, and every slot of E points at it; setOrientation
     * repeats the same rebuild.
     */
    public ConstraintGuide() {
        F.clear();
        F.add(anchor);
        int numAnchors = E.length;
        for (int i = 0; i < numAnchors; i++) {
            E[i] = anchor;
        }
    }

    @Override
    public final boolean a() {
        return true;
    }

    public final void setOrientation(int orientation) {
        // Nothing is rebuilt when the orientation is unchanged; any value other than 1 selects x.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            F.clear();
            if (this.orientation == 1) {
                this.anchor = w_2;
            } else {
                this.anchor = x;
            }
            F.add(this.anchor);
            final int count = E.length;
            for (int i = 0; i < count; i++) {
                E[i] = this.anchor;
            }
        }
    }

    @Override
    public final ConstraintAnchor a(ConstraintAnchor.Type type) {
        // TOP and BOTTOM resolve only when orientation is 0, and LEFT and RIGHT only when it is 1.
        // A mismatched side breaks out to the AssertionError, as does an unlisted type, while the
        // center, baseline and NONE types give null.
        switch (type) {
            case BOTTOM:
            case TOP: {
                if (orientation == 0) {
                    return anchor;
                }
            }
            break;
            case RIGHT:
            case LEFT: {
                if (orientation == 1) {
                    return anchor;
                }
            }
            break;
            case CENTER_X:
            case CENTER_Y:
            case CENTER:
            case BASELINE:
            case NONE: {
                return null;
            }
            default: {
                break;
            }
        }
        throw new AssertionError(type.name());
    }

    @Override
    public final ArrayList<ConstraintAnchor> v() {
        // Returns F itself, not a copy, so callers share the list that the constructor and
        // setOrientation rebuild.
        return F;
    }

    public final void setGuidePercent(float percent) {
        // Accepts any value above -1, including -0.5 or 1.5, and resets both margin modes to -1.
        if (percent > -1) {
            guidePercent = percent;
            guideBegin = -1;
            guideEnd = -1;
        }
    }

    public final void setGuideBegin(int margin) {
        // A negative margin leaves all three fields unchanged.
        if (margin >= 0) {
            guidePercent = -1;
            guideBegin = margin;
            guideEnd = -1;
        }
    }

    public final void setGuideEnd(int margin) {
        if (margin >= 0) {
            guidePercent = -1;
            guideBegin = -1;
            guideEnd = margin;
        }
    }

    @Override
    public final void a(int optimizationLevel) {
        ConstraintWidget parent = H;
        if (parent == null) {
            return;
        }
        if (orientation == 1) {
            x.a.a(parent.x.a, 0);
            z.a.a(parent.x.a, 0);
            if (guideBegin != -1) {
                w_2.a.a(parent.w_2.a, guideBegin);
                y_2.a.a(parent.w_2.a, guideBegin);
            } else if (guideEnd != -1) {
                // The end margin is negated to count back from the parent's y_2: a guideEnd of 20
                // passes -20.
                w_2.a.a(parent.y_2.a, -guideEnd);
                y_2.a.a(parent.y_2.a, -guideEnd);
            } else if (guidePercent != -1
                    && parent.y() == DimensionBehaviour.FIXED) {
                // The cast truncates: parent.I of 400 with 0.25 gives 100, and with 0.333 gives
                // 133 from 133.2. Percent mode does nothing here unless parent.y() is FIXED.
                int distance = (int) (parent.I * guidePercent);
                w_2.a.a(parent.w_2.a, distance);
                y_2.a.a(parent.w_2.a, distance);
            }
        } else {
            w_2.a.a(parent.w_2.a, 0);
            y_2.a.a(parent.w_2.a, 0);
            if (guideBegin != -1) {
                x.a.a(parent.x.a, guideBegin);
                z.a.a(parent.x.a, guideBegin);
            } else if (guideEnd != -1) {
                x.a.a(parent.z.a, -guideEnd);
                z.a.a(parent.z.a, -guideEnd);
            } else if (guidePercent != -1
                    && parent.z() == DimensionBehaviour.FIXED) {
                // Same computation against parent.J, applied only when parent.z() is FIXED.
                int distance = (int) (parent.J * guidePercent);
                x.a.a(parent.x.a, distance);
                z.a.a(parent.x.a, distance);
            }
        }
    }

    @Override
    public final void a(ConstraintSystem system) {
        BizMessage parent = (BizMessage) H;
        if (parent == null) {
            return;
        }
        ConstraintAnchor begin = parent.a(ConstraintAnchor.Type.LEFT);
        ConstraintAnchor end = parent.a(ConstraintAnchor.Type.RIGHT);

        // wrapContent first reads G[0] alongside LEFT and RIGHT; orientation 0 switches all three
        // to TOP, BOTTOM and G[1].
        boolean wrapContent = H != null && H.G[0] == DimensionBehaviour.WRAP_CONTENT;
        if (orientation == 0) {
            begin = parent.a(ConstraintAnchor.Type.TOP);
            end = parent.a(ConstraintAnchor.Type.BOTTOM);

            wrapContent = H != null && H.G[1] == DimensionBehaviour.WRAP_CONTENT;
        }
        if (guideBegin != -1) {
            SolverVariable variable = system.a(anchor);
            SolverVariable parentVariable = system.a(begin);
            system.c(variable, parentVariable, guideBegin, 6);
            if (wrapContent) {
                system.a(system.a(end), variable, 0, 5);
            }
        } else if (guideEnd != -1) {
            SolverVariable variable = system.a(anchor);
            SolverVariable parentVariable = system.a(end);
            system.c(variable, parentVariable, -guideEnd, 6);
            if (wrapContent) {
                system.a(variable, system.a(begin), 0, 5);
                system.a(parentVariable, variable, 0, 5);
            }
        } else if (guidePercent != -1) {
            SolverVariable variable = system.a(anchor);
            SolverVariable beginVariable = system.a(begin);
            SolverVariable endVariable = system.a(end);
            system.a(ConstraintSystem.a(system, variable, beginVariable, endVariable, guidePercent, inverted));
        }
    }

    @Override
    public final void A() {
        if (H == null) {
            return;
        }
        int cx = ConstraintSystem.b(anchor);
        if (orientation == 1) {
            c(cx);
            d(0);
            f(H.n());
            e(0);
        } else {
            c(0);
            d(cx);
            e(H.m());
            f(0);
        }
    }
}
