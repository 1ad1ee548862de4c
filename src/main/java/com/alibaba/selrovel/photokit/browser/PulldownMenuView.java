/*
 * Popup bar pinned to the top of the screen below the status bar, with back and remove buttons and
 * an index label. Callers set the total with setTotalSize and the zero-based position with
 * setCurIndex, then call show. The label is formatted from pulldown_index_text with the one-based
 * index and total. Any button click dismisses the popup.
 */
package com.alibaba.selrovel.photokit.browser;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;

import unnamed.ResourceIds;

/**
 *大图下拉菜单
 */
public class PulldownMenuView extends PopupWindow implements OnClickListener{
    private ImageButton mBackBtn;
    private ImageButton mRemoveBtn;
    private View mParent;
    private TextView mIndexTv;
    private View mMenuView;
    /**
     * Status bar height in pixels, used as the y offset in show.
     */
    private int mYPadding;
    private Activity mActivity;
    private int mTotal;
    private int mCurIndex;
    private PulldownMenuListener mListener;
    

    /**
     * initView must run before initPopuWindow, because setContentView needs mMenuView to exist.
     */
    public PulldownMenuView(Activity context, LayoutInflater inflater,View parent){
        super(context);
        mParent = parent;
        mActivity = context;
        this.initView(inflater);
        
        initPopuWindow();
        
        mYPadding = getStatusBarHeight();
    }
    
    private void initView(LayoutInflater inflater){
        mMenuView = inflater.inflate(ResourceIds.LayoutIds.pull_down_menu_view, null);
        mIndexTv = (TextView)mMenuView.findViewById(ResourceIds.ViewIds.pulldown_index_tv);
        mBackBtn = (ImageButton)mMenuView.findViewById(ResourceIds.ViewIds.pulldown_back_btn);
        mBackBtn.setOnClickListener(this);
        mRemoveBtn = (ImageButton)mMenuView.findViewById(ResourceIds.ViewIds.pulldown_remove_btn);
        mRemoveBtn.setOnClickListener(this);
    }
    
    private void initPopuWindow(){
        //设置contentView
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(100);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(ResourceIds.StyleIds.PullDownViewFade);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        //通过反射调用隐藏方法setTouchModal(false)
        if(this != null)
        {
            // setTouchModal is not public API, so it is reached by reflection; if it is missing or
            // blocked the exception is printed and the popup keeps its default touch handling.
            try {
                Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
                method.setAccessible(true);
                method.invoke(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getStatusBarHeight(){
        int result = 0;
        if(mActivity != null){
            Resources resources = mActivity.getResources();
            // Looks up the platform dimen by name; a missing resource gives id 0 and the method
            // returns 0, as it does with no activity.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
    
    public void setTotalSize(int total){
        mTotal = total;
    }
    
    public void setCurIndex(int cur){
        // Stored one-based, so setCurIndex(0) shows 1. The label is redrawn only while showing;
        // otherwise show formats it.
        mCurIndex = cur + 1;
        if(isShowing()){
            String result = mActivity.getResources().getString(ResourceIds.StringIds.pulldown_index_text, mCurIndex, mTotal);
            mIndexTv.setText(result);
            mIndexTv.invalidate();
        }
    }
    
    public void setPulldownViewListener(PulldownMenuListener listener){
        mListener = listener;
    }
    
    public void show(){
        // The format arguments are the one-based index followed by the total, e.g. index 2 of 10.
        String result = mActivity.getResources().getString(ResourceIds.StringIds.pulldown_index_text, mCurIndex, mTotal);
        mIndexTv.setText(result);
        showAtLocation(mParent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, mYPadding);
    }
    
    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener check, so every click closes it.
        this.dismiss();
        if(mListener != null){
            if(v == mBackBtn){
            }else if(v == mRemoveBtn){
                // The total drops only when a listener is set, and the label is not redrawn here.
                -- mTotal;
            }
        }
    }
    
    public static interface PulldownMenuListener{
        
    }
}
