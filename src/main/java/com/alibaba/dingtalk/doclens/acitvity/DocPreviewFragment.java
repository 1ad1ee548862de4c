/*
 * Shows the scanned pages in a swipeable pager with a "current/total" counter and buttons that
 * hand the page list to the host. The list, start index and entry source are read from the
 * arguments in onCreate. currentIndex follows the pager through onPageSelected, so the edit and
 * delete actions always act on the visible page. Deleting pages is done in place on the shared
 * list, and removing the last page sends the user back to scanning.
 */
package com.alibaba.dingtalk.doclens.acitvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dingtalk.doclens.DocCorrectInfo;
import com.alibaba.dingtalk.doclens.DocLensNavFrom;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AlbumPagerAdapter;
import unnamed.ExtraKeys;
import unnamed.R;
import unnamed.StringUtils3;

public class DocPreviewFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private AlbumPagerAdapter pagerAdapter;

    private TextView indexText;
    private List<DocCorrectInfo> docInfoList;
    /**
     * Index of the page on screen; kept in step with the pager by onPageSelected and clamped after
     * deletions.
     */
    private int currentIndex;

    PreviewListener listener;
    /**
     * Defaults to SCAN, but the value read from the arguments replaces it, and a null value hides
     * the save-space button.
     */
    private DocLensNavFrom navFrom = DocLensNavFrom.SCAN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // Without arguments there is nothing to show, so Back is triggered, which the host turns
        // into a return to the scan screen.
        if (argument == null) {
            getActivity().onBackPressed();
        } else {
            try {
                docInfoList = (ArrayList) argument.getSerializable(ExtraKeys.DOC_LIST);
                currentIndex = argument.getInt(ExtraKeys.DOC_INDEX);
                navFrom = (DocLensNavFrom)argument.getSerializable(ExtraKeys.BUNDLE_NAV_FROM);
            } catch (Throwable e) {
                TraceUtil.infoOnce("DocPreviewFragment", StringUtils3.concat("fragment parse argument extra exception : ", e.getMessage()));
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_doc_preview, container, false);
        indexText = (TextView) view.findViewById(R.id.tv_index);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_docs);

        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        pagerAdapter = new AlbumPagerAdapter(getActivity(), docInfoList, magician);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Copied into a final local for the posted runnable; the jump is posted so it runs after
        // the pager has attached its adapter and laid out.
        final int initIndex = currentIndex;
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(initIndex);
            }
        });
        updateIndexText();

        view.findViewById(R.id.btn_continue_scan).setOnClickListener(this);
        view.findViewById(R.id.btn_edit).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        view.findViewById(R.id.img_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView saveSpace = (TextView) (view.findViewById(R.id.btn_save_space));
        // The save-space action is offered only when the flow was entered for scanning.
        if (navFrom == DocLensNavFrom.SCAN) {
            saveSpace.setVisibility(View.VISIBLE);
            saveSpace.setOnClickListener(this);
        } else {
            saveSpace.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and assumes onCreateView built the pager, because viewPager
        // is only set there.
        viewPager.removeOnPageChangeListener(this);
    }

    private void updateIndexText() {
        // Converts the zero-based index to one-based text, e.g. index 2 of 5 pages shows "3/5".
        indexText.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, docInfoList.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue_scan:
                if (listener != null) {
                    listener.onContinueScan(docInfoList);
                }
                break;
            case R.id.btn_edit:
                if (listener != null) {
                    listener.onEditDocs(docInfoList, currentIndex);
                }
                break;
            case R.id.btn_send:
                if (listener != null) {
                    listener.onSendDocs(docInfoList);
                }
                break;
            case R.id.img_delete:
                // Deletion asks for confirmation first, and the list is changed only from the
                // positive button.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.dt_photo_delete_doc_confirm));
                builder.setPositiveButton(R.string.dt_photo_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the only page empties the list and hands it to the host as a
                        // continue-scan, so the user returns to scanning.
                        if (docInfoList.size() == 1) {
                            docInfoList.remove(0);
                            if (listener != null) {
                                listener.onContinueScan(docInfoList);
                            }
                        } else {
                            docInfoList.remove(currentIndex);
                            // deleting the last page moves back one; otherwise the next page
                            // takes the deleted one's index
                            if (currentIndex >= docInfoList.size()) {
                                currentIndex = docInfoList.size() - 1;
                            }
                            // The adapter is given the updated list and refreshed before the pager
                            // moves, so the target index exists among its pages.
                            pagerAdapter.docs = docInfoList;
                            pagerAdapter.refresh();
                            viewPager.setCurrentItem(currentIndex, true);
                            updateIndexText();
                        }
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.dt_photo_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onPreviewCancel();
                }
                break;
            case R.id.btn_save_space:
                if (listener != null) {
                    listener.onSaveSpace(docInfoList);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called for user swipes as well as programmatic jumps, so the counter and later actions
        // always follow the page on screen.
        currentIndex = position;
        updateIndexText();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Implemented by the host; every call carries the current page list, and onEditDocs also
     * carries the index of the visible page.
     */
    public interface PreviewListener {
        void onContinueScan(List<DocCorrectInfo> docs);
        void onSaveSpace(List<DocCorrectInfo> docs);
        void onEditDocs(List<DocCorrectInfo> docs, int docIndex);
        void onSendDocs(List<DocCorrectInfo> docs);
        void onPreviewCancel();
    }
}
