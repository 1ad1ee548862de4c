/*
 * Shows action sheet items as a vertical RecyclerView inside the bottom dialog built by
 * DtBottomDialogFragment. createContentView sends each tap or long press to the DialogInterface
 * click listener with the row's adapter position, then dismisses the dialog. onCreateView installs
 * a show listener. Once the sheet is on screen, that listener sets the peek height to 60% of the
 * screen height and caps the inherited contentView's height at the same 60%.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import java.util.List;

import unnamed.ActionSheetAdapter;
import unnamed.BaseItemAdapter;
import unnamed.ItemClickListener;

public class DtBottomSheetDialogFragment extends DtBottomDialogFragment {

    /**
     * Handed unchanged to the ActionSheetAdapter when the content view is built.
     */
    private List<DtActionSheetItemBuilder> actionItems;
    /**
     * Receives the dialog, with the tapped row's adapter position as the which argument.
     */
    private DialogInterface.OnClickListener itemClickListener;
    @Deprecated
    private ItemCallback<DtActionSheetItemBuilder> itemCallback;

    @Deprecated
    public interface ItemCallback<T> {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Runs after the superclass's own cancel handling.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    @NonNull
    protected final View createContentView(final Dialog dialog) {

        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        ActionSheetAdapter adapter = new ActionSheetAdapter(actionItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.listener = new ItemClickListener() {
            @Override
            public final void onItemClick(BaseItemAdapter.ItemViewHolder viewHolder, Object item) {
                if (itemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is
                    // mid-update, and that value is passed on unchanged.
                    itemClickListener.onClick(dialog, viewHolder.getAdapterPosition());
                }
                if (itemCallback != null) {
                }
                // The dialog is dismissed whether or not a listener is set.
                dialog.dismiss();
            }

            @Override
            public final void onItemLongClick(BaseItemAdapter.ItemViewHolder viewHolder, Object item) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(dialog, viewHolder.getAdapterPosition());
                }
                if (itemCallback != null) {
                }
                dialog.dismiss();
            }
        };

        return recyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog; in that case no sizing
        // listener is installed.
        if (getDialog() != null) {
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(DialogInterface dialog) {
                    try {
                        // 尝试通过代码控制高度60%
                        View bottomSheet = (View) contentView.getParent();
                        if (bottomSheet != null) {
                            // Peek height is 60% of the screen height; for example, a 2000 px tall
                            // display gives a 1200 px peek.
                            BottomSheetBehavior.from(bottomSheet).setPeekHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.6f));
                        }

                        if (contentView != null) {
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                            int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            // Unspecified specs in both directions let the list report its natural
                            // height with no limit.
                            contentView.measure(widthSpec, heightSpec);

                            // 子节点实际高度
                            int actualHeight = contentView.getMeasuredHeight();

                            // 最多展示60%的高度
                            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
                            ViewGroup.LayoutParams params = contentView.getLayoutParams();
                            // The smaller value wins. On a 2000 px screen the cap is 1200 px, so a
                            // 500 px list keeps 500 px and a 3000 px list is held at 1200 px.
                            params.height = Math.min(height, actualHeight);
                            contentView.setLayoutParams(params);

                        }
                    } catch (Exception e) {
                        // Any failure while sizing is printed and ignored, and the sheet keeps its
                        // default size.
                        e.printStackTrace();
                    }
                }
            });
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
