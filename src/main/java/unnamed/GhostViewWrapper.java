/*
 * Creates and removes ghost views by reflection on the platform's hidden android.view.GhostView
 * class, on API 21 and up. The factory looks up addGhost and removeGhost once each and caches the
 * Method objects and resolved flags in static fields shared by every instance. A lookup that fails
 * leaves the method null, so later calls return null or do nothing. An exception thrown inside an
 * invoked method is rethrown as a RuntimeException carrying its cause. The wrapper itself only
 * forwards visibility to the ghost view, and apply does nothing.
 */
package unnamed;

import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RequiresApi(21)
final class GhostViewWrapper implements ViewTransition {
    static Class<?> ghostViewClass;
    static Method addGhostMethod;
    static Method removeGhostMethod;
    static boolean addGhostResolved;
    static boolean removeGhostResolved;
    private final View ghostView;
    private static boolean initialized = false;

    private GhostViewWrapper(@NonNull View ghostView) {
        this.ghostView = ghostView;
    }

    @Override
    public final void setVisibility(int visibility) {
        this.ghostView.setVisibility(visibility);
    }

    @Override
    public final void apply(ViewGroup viewGroup, View view) {
    }

    /**
     * The initialized flag limits the class lookup to one attempt, and a missing class leaves
     * ghostViewClass null.
     */
    final static void loadGhostViewClass() {
        if (!initialized) {
            try {
                ghostViewClass = Class.forName("android.view.GhostView");
            } catch (ClassNotFoundException ignored) {
            }
            initialized = true;
            return;
        }
    }

    final static class ReflectiveGhostViewCreator implements ViewTransition.Factory {
        ReflectiveGhostViewCreator() {
        }

        @Override
        public final ViewTransition createTransition(View view, ViewGroup viewGroup, Matrix matrix) {
            if (!addGhostResolved) {
                try {
                    GhostViewWrapper.loadGhostViewClass();
                    addGhostMethod = GhostViewWrapper.ghostViewClass.getDeclaredMethod("addGhost", View.class, ViewGroup.class, Matrix.class);
                    addGhostMethod.setAccessible(true);
                } catch (NoSuchMethodException ignored) {
                }

                // The flag is set even when the lookup failed, so the reflective lookup runs only
                // on the first call.
                addGhostResolved = true;
            }

            if (addGhostMethod != null) {
                try {
                    return new GhostViewWrapper((View) addGhostMethod.invoke(null, view, viewGroup, matrix));
                } catch (IllegalAccessException ignored) {
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }

            // Reached when addGhost could not be found or access to it was denied.
            return null;
        }

        @Override
        public final void reset(View view) {
            // Mirrors createTransition: removeGhost is resolved once, and if it is missing reset
            // does nothing.
            if (!removeGhostResolved) {
                try {
                    GhostViewWrapper.loadGhostViewClass();
                    removeGhostMethod = GhostViewWrapper.ghostViewClass.getDeclaredMethod("removeGhost", View.class);
                    removeGhostMethod.setAccessible(true);
                } catch (NoSuchMethodException ignored) {
                }

                removeGhostResolved = true;
            }

            if (removeGhostMethod != null) {
                try {
                    removeGhostMethod.invoke(null, view);
                } catch (IllegalAccessException ignored) {
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }

        }
    }
}
