/*
 * Records a ConstraintWidget's position, size, and each anchor's connection details when
 * constructed, and writes them back with applyTo. On restore, anchors are matched by type, so
 * applyTo can target a different widget from the one captured. The captured target anchors are
 * stored references, not copies, so they must still belong to the layout when applyTo runs.
 */
package unnamed;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Takes a snapshot of a ConstraintWidget's position, size and anchor connections
 * so they can be reapplied later.
 */
public final class ConstraintSnapshot {
    int left;
    int top;
    int width;
    int height;
    ArrayList<Connection> connections = new ArrayList<>();

    public ConstraintSnapshot(ConstraintWidget widget) {
        left = widget.getX();
        top = widget.getY();
        width = widget.getWidth();
        height = widget.getHeight();

        ArrayList<ConstraintAnchor> anchors = widget.getAnchors();
        int mAnchorsSize = anchors.size();
        for (int i = 0; i < mAnchorsSize; i++) {
            ConstraintAnchor anchor = anchors.get(i);
            connections.add(new Connection(anchor));
        }
    }

    public final void applyTo(ConstraintWidget widget) {
        widget.setX(left);
        widget.setY(top);
        widget.setWidth(width);
        widget.setHeight(height);
        int mConnectionsSize = connections.size();
        for (int i = 0; i < mConnectionsSize; i++) {
            Connection connection = connections.get(i);
            // Each saved connection is reattached to the widget's anchor of the same type, using
            // the captured target, margin, strength and priority.
            widget.getAnchor(connection.anchor.getType()).connect(connection.target, connection.margin,
                    connection.strength, connection.priority);
        }
    }

    static final class Connection {
        ConstraintAnchor anchor;
        ConstraintAnchor target;
        int margin;
        ConstraintAnchor.Strength strength;
        int priority;

        public Connection(ConstraintAnchor anchor) {
            this.anchor = anchor;
            target = anchor.getTarget();
            margin = anchor.getMargin();
            strength = anchor.getStrength();
            // The priority field stores the anchor's connection-creator value.
            priority = anchor.getConnectionCreator();
        }
    }
}
