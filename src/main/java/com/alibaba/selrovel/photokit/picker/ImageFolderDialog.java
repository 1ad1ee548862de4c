/*
 * Bottom-anchored dialog that lists image folders through ImageFolderAdapter and reports the
 * tapped position to the public OnFolderSelectedListener. The selected index may be set before the
 * dialog is shown. It is kept in a field, handed to the adapter when onCreate builds the list, and
 * forwarded directly once the adapter exists. A tap marks the row in the adapter and calls the
 * listener, and the dialog does not dismiss itself.
 */
package com.alibaba.selrovel.photokit.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import unnamed.FolderInfo;
import unnamed.ResourceIds;
import unnamed.ToastUtil;

public class ImageFolderDialog extends Dialog {
    private static final String TAG = ImageFolderDialog.class.getSimpleName();
    private Context context;
    private List<FolderInfo> folders;
    
    public OnFolderSelectedListener listener;
    private int selectedIndex = -1;
    private ListView listView;
    private ImageFolderAdapter adapter;

    /**
     * This constructor leaves folders null, which the adapter shows as an empty list, and uses the
     * default dialog theme.
     */
    public ImageFolderDialog(Context context) {
        super(context);
        this.context = context;
    }
    
    public ImageFolderDialog(Context context, List<FolderInfo> folders) {
        super(context, ResourceIds.Style.Theme_ImageFolderDialog);
        this.context = context;
        this.folders = folders;
    }
    
    public final void setSelectedIndex(int selectedIndex){
    	this.selectedIndex = selectedIndex;
    	// adapter stays null until onCreate runs, so an earlier call is kept only in the field and
    	// applied there.
    	if (adapter != null){
    		adapter.setSelectedIndex(selectedIndex);
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds.Layout.dialog_image_folder);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // The window is full screen width, and its height is the screen height minus 120 dp. For
        // example, with a reported height of 1920 px and 120 dp converting to 360 px, the dialog
        // is 1560 px tall.
        params.width = ToastUtil.getScreenWidth(getContext());
        params.height = ToastUtil.getScreenHeight(getContext(), false) - ToastUtil.dpToPx(getContext(), 120.0F);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        listView = (ListView) findViewById(ResourceIds.Id.lv_folder_list);
        adapter = new ImageFolderAdapter(context, folders);
        adapter.setSelectedIndex(selectedIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // The listener receives the raw list position, which indexes the same folders list
                // the adapter draws.
                adapter.setSelectedIndex(position);
                if (listener != null){
                    listener.onFolderSelected(position);
                }
            }
        });
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(int position);
    }
}
