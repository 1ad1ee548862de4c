/*
 * Declares five callbacks that each receive a PtrFrameLayout: reset, refresh prepare, begin and
 * complete, plus position changes with touch state, a status byte and a PullIndicator.
 */
package unnamed;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface PtrUiHandler {
    public void onUIReset(final PtrFrameLayout frame);

    public void onUIRefreshPrepare(final PtrFrameLayout frame);

    public void onUIRefreshBegin(final PtrFrameLayout frame);

    public void onUIRefreshComplete(final PtrFrameLayout frame);

    public void onUIPositionChange(final PtrFrameLayout frame, final boolean isUnderTouch,
                                   final byte status, final PullIndicator indicator);
}
