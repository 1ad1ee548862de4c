/*
 * Hosts the document-scanning flow and moves between scan, preview and edit screens as each one
 * reports user actions. The activity owns the working page list and selected index; each switch
 * copies them into the target fragment's arguments. Each fragment reads those arguments in its own
 * onCreate and calls back through its listener interface. currentFragment records the visible
 * screen so Back can step scan → exit, preview → scan, and edit → preview. Sending or saving as
 * PDF builds the file on a worker thread behind a progress dialog.
 */
package com.alibaba.dingtalk.doclens.acitvity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.dingtalk.doclens.DocCorrectInfo;
import com.alibaba.dingtalk.doclens.DocFileType;
import com.alibaba.dingtalk.doclens.DocLensNavFrom;
import com.alibaba.dingtalk.doclens.DocStorageUtil;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.DocLensService;
import unnamed.ExtraKeys;
import unnamed.HelperRegistry;
import unnamed.ImagePickerDialog;
import unnamed.PdfConverter;
import unnamed.R;
import unnamed.StringUtils3;
import unnamed.ToastUtil;
import unnamed.UiHandler;

/**
 * Holds at most one instance of each screen, created on first use and reused afterwards.
 */
public class DocLensActivity extends FragmentActivity implements DocEditFragment.EditListener, DocPreviewFragment.PreviewListener, DocScanFragment.ScanActionListener {

    private DocScanFragment scanFragment;
    private DocPreviewFragment previewFragment;
    private DocEditFragment editFragment;

    private Fragment currentFragment;
    /**
     * The working set of pages; each listener callback replaces it with the list the reporting
     * screen passes back.
     */
    private List<DocCorrectInfo> docInfoList = new ArrayList<>();
    /**
     * Page the preview or edit screen should open on; -1 until pages have been selected.
     */
    private int selectedIndex = -1;
    private DocLensService docService;

    private DocLensNavFrom navFrom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this has to come before the
        // layout is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_layout_doc_lens);
        Intent intent = getIntent();
        try {
            // An unreadable nav-from extra closes the activity, while a missing one falls back to
            // SCAN below.
            navFrom = (DocLensNavFrom) intent.getSerializableExtra(ExtraKeys.INTENT_NAV_FROM);
        } catch (Throwable e) {
            TraceUtil.infoOnce("DocLensActivity", StringUtils3.concat("intent extra nav_from exception", e.getMessage()));
            finish();
            return;
        }
        if (navFrom == null) {
            navFrom = DocLensNavFrom.SCAN;
        }

        docService = HelperRegistry.getInstance().getDocLensService();
        scanFragment = (DocScanFragment) getFragment(DocScanFragment.class);
        // The flow always starts on the scan screen, with an empty list and index -1 in its
        // arguments.
        switchFragment(null, scanFragment);

        // Old saved files are cleared on a worker thread so the first screen is not blocked by
        // disk work.
        ToastUtil.newThread("DocLensActivity", 1, Priority.HIGH).start(new Runnable() {
            @Override
            public void run() {

                DocStorageUtil.clearOldFiles();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * A null target does nothing. from and to are each passed to remove() only when already added, and
     * then to is placed in the container. currentFragment drives onBackPressed, so it must follow
     * every switch.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (to == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from != null && from.isAdded()) {
            transaction = transaction.remove(from);
        }
        if (to.isAdded()) {
            transaction = transaction.remove(to);
        }
        transaction.replace(R.id.fl_fragment_container, to).commitAllowingStateLoss();
        currentFragment = to;
    }

    /**
     * Snapshot of the current state that each fragment reads in its onCreate; it must be rebuilt
     * before every switch so the target sees the latest list and index.
     */
    private Bundle createArguments() {
        Bundle data = new Bundle();
        data.putSerializable(ExtraKeys.DOC_LIST, (ArrayList)docInfoList);
        data.putInt(ExtraKeys.DOC_INDEX, selectedIndex);
        data.putSerializable(ExtraKeys.BUNDLE_NAV_FROM, navFrom);
        return data;
    }

    /**
     * Lazily creates the requested screen once, wires this activity as its listener, and refreshes
     * its arguments on every call; unknown classes yield null, which switchFragment ignores.
     */
    private Fragment getFragment(Class clazz) {
        if (clazz == DocScanFragment.class) {
            if (scanFragment == null) {
                scanFragment = new DocScanFragment();
                scanFragment.listener = this;
            }
            scanFragment.setArguments(createArguments());
            return scanFragment;
        } else if (clazz == DocEditFragment.class) {
            if (editFragment == null) {
                editFragment = new DocEditFragment();
                editFragment.listener = this;
            }
            editFragment.setArguments(createArguments());
            return editFragment;
        } else if (clazz == DocPreviewFragment.class) {
            if (previewFragment == null) {
                previewFragment = new DocPreviewFragment();
                previewFragment.listener = this;
            }
            previewFragment.setArguments(createArguments());
            return previewFragment;
        } else {
            return null;
        }
    }

    /**
     * Relies on each DocCorrectInfo being an ImageItem, and collects the content path of every
     * page in list order.
     */
    private ArrayList getImagePaths() {
        ArrayList list = new ArrayList<>();
        for (ImageItem item : docInfoList) {
            list.add(item.getContentPath());
        }
        return list;
    }

    // ScanActionListener
    @Override
    public final void onCancel() {
        finish();
    }

    @Override
    public final void onDocsSelected(List<DocCorrectInfo> docs) {
        docInfoList = docs;
        // A null or empty selection keeps the scan screen in place.
        if (docInfoList == null || docInfoList.isEmpty()) {
            return;
        }
        // Opens the preview on the most recently added page, e.g. index 2 when three pages are
        // selected.
        selectedIndex = docs.size() - 1;
        previewFragment = (DocPreviewFragment)getFragment(DocPreviewFragment.class);
        previewFragment.setArguments(createArguments());
        switchFragment(scanFragment, previewFragment);
    }

    @Override
    public final void onSendDocs(final List<DocCorrectInfo> docInfos) {
        docInfoList = docInfos;
        // Asks the user for an output format; only PDF produces a file here, and both choices
        // close the dialog first.
        ImagePickerDialog dialog = new ImagePickerDialog(this, new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onTypeSelected(DialogInterface dialog, DocFileType type) {

                if (type == DocFileType.IMAGE) {
                    dialog.dismiss();
                    if (docService != null) {
                        getImagePaths();
                    }
                } else if (type == DocFileType.PDF) {
                    dialog.dismiss();
                    if (docService != null) {
                        String msg = getResources().getString(R.string.dt_photo_generating_pdf);
                        // The progress dialog is created once and shared with onSaveSpace;
                        // onDestroy dismisses it if still showing.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(DocLensActivity.this);
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            progressDialog.setMessage(msg);
                        }
                        progressDialog.setMessage(msg);
                        progressDialog.show();
                        ToastUtil.newThread("DocLensActivity", 1, Priority.IMMEDIATE).start(new Runnable() {
                            @Override
                            public void run() {

                                // PDF building runs off the UI thread, and the result is handed
                                // back through the UI handler only to dismiss the dialog.
                                String filePath = DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.PDF).getPath();
                                PdfConverter.convertToPdf(docInfos, filePath);
                                UiHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The worker may finish after the activity is gone, so the
                                        // dismissal is skipped unless the activity is still alive.
                                        if (ToastUtil.isActivityAlive(DocLensActivity.this) && progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public final void onEditDocs(List<DocCorrectInfo> docs, int docIndex) {
        docInfoList = docs;
        selectedIndex = docIndex;
        editFragment = (DocEditFragment) getFragment(DocEditFragment.class);
        // The edit screen gets arguments built from the index just stored, so it edits exactly the
        // page the preview had showing.
        switchFragment(previewFragment, editFragment);
    }

    @Override
    public final void onContinueScan(List<DocCorrectInfo> docs) {
        docInfoList = docs;
        scanFragment = (DocScanFragment)getFragment(DocScanFragment.class);
        switchFragment(previewFragment, scanFragment);
    }

    @Override
    public final void onPreviewCancel() {
        finish();
    }

    @Override
    public final void onEditCancel() {
        // Cancel keeps the list and index from before editing, so the preview reopens on the same
        // page.
        previewFragment = (DocPreviewFragment)getFragment(DocPreviewFragment.class);
        switchFragment(editFragment, previewFragment);
    }

    @Override
    public final void onEditDone(List<DocCorrectInfo> docs, int docIndex) {
        // The list returned by the edit screen already holds the corrected page, so the rebuilt
        // preview arguments show it.
        docInfoList = docs;
        selectedIndex = docIndex;
        previewFragment = (DocPreviewFragment)getFragment(DocPreviewFragment.class);
        switchFragment(editFragment, previewFragment);
    }

    @Override
    public void onBackPressed() {
        // Back walks the screens in reverse: preview goes to scan, edit goes to preview as a
        // cancel, and scan closes the activity.
        if (currentFragment == null) {
            super.onBackPressed();
        } else if (currentFragment instanceof DocScanFragment) {
            finish();
        } else if (currentFragment instanceof DocPreviewFragment) {
            scanFragment = (DocScanFragment)getFragment(DocScanFragment.class);
            switchFragment(currentFragment, scanFragment);
        } else if (currentFragment instanceof DocEditFragment) {
            onEditCancel();
        }
    }

    /**
     * Shared by both PDF paths and by onDestroy, so a dialog left showing from either path is
     * dismissed when the activity goes away.
     */
    private ProgressDialog progressDialog;

    @Override
    public final void onSaveSpace(final List<DocCorrectInfo> docs) {
        docInfoList = docs;

        ImagePickerDialog dialog = new ImagePickerDialog(this, new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onTypeSelected(DialogInterface dialog, DocFileType type) {

                if (type == DocFileType.IMAGE) {
                    dialog.dismiss();
                    if (docService != null) {
                        getImagePaths();
                    }
                } else if (type == DocFileType.PDF) {
                    dialog.dismiss();
                    if (docService != null) {

                        String msg = getResources().getString(R.string.dt_photo_generating_pdf);
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(DocLensActivity.this);
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            progressDialog.setMessage(msg);
                        }
                        progressDialog.setMessage(msg);
                        progressDialog.show();
                        ToastUtil.newThread("DocLensActivity", 1, Priority.IMMEDIATE).start(new Runnable() {
                            @Override
                            public void run() {

                                String filePath = DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.PDF).getPath();
                                PdfConverter.convertToPdf(docs, filePath);
                                UiHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (ToastUtil.isActivityAlive(DocLensActivity.this) && progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
