/*
 * Lets the user adjust the four corners of one scanned page and re-run perspective correction on
 * it. The list and index come from the fragment arguments; onCreateView loads the source image and
 * hides the quad editor. The polling task started in onResume then sizes the editor over the
 * displayed image and seeds it with the stored quad. On "done", the edited corners are mapped back
 * to source-image pixels and passed to the correction library; on success the corrected page
 * replaces its list entry and the result goes back through EditListener.
 */
package com.alibaba.dingtalk.doclens.acitvity;

import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.dingtalk.doclens.DocCorrectInfo;
import com.alibaba.dingtalk.doclens.DocLensLib;
import com.alibaba.dingtalk.doclens.widget.QuadEdgeView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtil;
import unnamed.ExtraKeys;
import unnamed.IconDrawable;
import unnamed.QuadTransformer;
import unnamed.R;
import unnamed.ResourceUtils;
import unnamed.StringUtils3;
import unnamed.ToastUtil;
import unnamed.UiHandler;

/**
 * Collaborates with its host only through the EditListener in the package-private listener field,
 * which the host must set before any button is pressed.
 */
public class DocEditFragment extends Fragment implements View.OnClickListener {

    private ImageView sourceImageView;
    private QuadEdgeView quadEdgeView;

    private DocCorrectInfo docInfo;
    private List<DocCorrectInfo> docInfoList;
    /**
     * Position of docInfo within docInfoList; the success callback writes the corrected page back
     * at this same index.
     */
    private int docIndex;

    EditListener listener;

    /**
     * Size of the image as drawn on screen, which is the drawable size times the image matrix
     * scale; it stays zero until the image has loaded and been laid out.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Reset on every view creation so the stored quad is pushed into the editor once per view, and
     * later re-layouts or resumes do not overwrite corners the user has dragged.
     */
    private boolean sourcePointsSet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If parsing fails, docInfoList or docInfo stays null, and onCreateView then returns no
        // view at all.
        Bundle data = getArguments();
        if (data != null) {
            try {
                docInfoList = (ArrayList) data.getSerializable(ExtraKeys.DOC_LIST);
                docIndex = data.getInt(ExtraKeys.DOC_INDEX);
                docInfo = docInfoList.get(docIndex);
            } catch (Throwable e) {
                TraceUtil.infoOnce("DocEditFragment", StringUtils3.concat("onCreate parse extra exception : ", e.getMessage()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a document there is nothing to edit, so no layout is inflated.
        if (docInfoList == null || docInfo == null) {
            return null;
        }
        View root = inflater.inflate(R.layout.fragment_layout_doc_edit, container, false);
        sourceImageView = (ImageView) root.findViewById(R.id.imv_doc_source);
        quadEdgeView = (QuadEdgeView) (root.findViewById(R.id.doc_edge_detect_view));
        quadEdgeView.setMode(QuadEdgeView.Mode.EDIT);
        // Kept invisible until layoutEdgeTask knows the displayed image size; otherwise the quad
        // would be drawn at the wrong scale.
        quadEdgeView.setVisibility(View.INVISIBLE);
        sourcePointsSet = false;

        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        magician.setImageDrawable(sourceImageView, docInfo.getSourceImagePath(), null);

        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        root.findViewById(R.id.btn_done).setOnClickListener(this);

        ImageView mRotationBtn = (ImageView) (root.findViewById(R.id.img_rotate));
        String content = getResources().getString(R.string.icon_anticlockwise);
        int color = ResourceUtils.getColor(R.color.doc_lens_bar_text);
        // Draws the anticlockwise icon glyph in the bar text colour, with a fixed 32dp intrinsic
        // size so the ImageView sizes it consistently.
        IconDrawable drawable = new IconDrawable(content, color);
        drawable.intrinsicWidth = ToastUtil.dpToPx(getActivity(), 32.0F);
        drawable.intrinsicHeight = ToastUtil.dpToPx(getActivity(), 32.0F);
        mRotationBtn.setImageDrawable(drawable);
        mRotationBtn.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The image loads asynchronously, so sizing is polled rather than done here; the short
        // delay lets the first layout pass finish.
        UiHandler.getInstance().postDelayed(layoutEdgeTask, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling loop so it does not keep re-posting itself while the fragment is not
        // visible.
        UiHandler.getInstance().removeCallbacks(layoutEdgeTask);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a correction that is still running from leaving its dialog
        // attached to a destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Re-posts itself every 50 ms until the drawable has a non-zero displayed size. It then
     * centres the editor over the image, for example a 2000x1500 drawable at scale 0.5 shown in a
     * 1080x1920 view gives 1000x750 with translate (40, 585).
     */
    private Runnable layoutEdgeTask = new Runnable() {
        @Override
        public void run() {
            if (sourceImageView != null && sourceImageView.getDrawable() != null) {
                int sourceWidth = sourceImageView.getDrawable().getBounds().width();
                int sourceHeight = sourceImageView.getDrawable().getBounds().height();
                Matrix matrix = sourceImageView.getImageMatrix();
                float[] data = new float[10];
                matrix.getValues(data);
                // Indices 0 and 4 of the 3x3 matrix values are the X and Y scale factors, which
                // are all that is needed when the image is only scaled and centred.
                float xScale = data[0];
                float yScale = data[4];

                displayWidth = (int) (sourceWidth * xScale);
                displayHeight = (int) (sourceHeight * yScale);
            }

            if (displayWidth != 0 && displayHeight != 0) {
                quadEdgeView.setVisibility(View.VISIBLE);
                // center the edge view over the displayed image
                quadEdgeView.translateX = (sourceImageView.getMeasuredWidth() - displayWidth) / 2;
                quadEdgeView.translateY = (sourceImageView.getMeasuredHeight() - displayHeight) / 2;
                quadEdgeView.setCanvasSize(displayWidth, displayHeight);
                if (!sourcePointsSet) {
                    // The stored quad is in source-image pixels; the source width, height and
                    // orientation are passed so the editor can map it onto the 1000x750-style
                    // canvas.
                    quadEdgeView.setSourcePoints(docInfo.getQuad(),
                            docInfo.getSourceImageWidth(), docInfo.getSourceImageHeight(), docInfo.getOrientation());
                    sourcePointsSet = true;
                }
                return;
            }
            // No drawable or zero size yet, so try again on the next tick.
            UiHandler.getInstance().postDelayed(this, 50);
        }
    };

    private DocLensLib docLensLib;
    private ProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:

                // Created lazily and reused for later "done" presses within the same fragment
                // instance.
                if (this.docLensLib == null) {
                    this.docLensLib = new DocLensLib();
                }
                // Undoes the editor's centring offset, then rescales from canvas size to source
                // image size, so the quad is stored in the same coordinates it was loaded in.
                float[] originPoints = QuadTransformer.transformQuad(
                        QuadTransformer.offsetQuad(quadEdgeView.points, -quadEdgeView.translateX, -quadEdgeView.translateY),
                        quadEdgeView.canvasWidth,
                        quadEdgeView.canvasHeight,
                        docInfo.getSourceImageWidth(),
                        docInfo.getSourceImageHeight(),
                        1, 1);
                // The edited quad is written into docInfo before correction runs, so the
                // correction job reads the new corners from it.
                docInfo.setQuad(originPoints);

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                }
                String msg = null;
                if (!TextUtils.isEmpty(msg)) {
                    progressDialog.setMessage(msg);
                }
                progressDialog.show();

                // The success and failure handlers both dismiss the progress dialog first, so it
                // closes whatever the outcome.
                Callback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<DocCorrectInfo>() {
                    @Override
                    public void onSuccess(DocCorrectInfo docCorrectInfo) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Replaces the entry in place, so the list handed to the listener already
                        // holds the corrected page at docIndex.
                        docInfoList.set(docIndex, docCorrectInfo);
                        if (listener != null) {
                            listener.onEditDone(docInfoList, docIndex);
                        }
                    }

                    @Override
                    public void onProgress(DocCorrectInfo progress, int progressValue) {

                    }

                    @Override
                    public void onException(String code, String reason) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        TraceUtil.infoOnce("DocEditFragment", StringUtils3.concat("correction by edit exception : ", code, " msg : ", reason));
                        // The user sees a failure dialog; docInfo keeps the edited quad, so a
                        // retry starts from those corners.
                        DialogUtil.show(getActivity(), getString(R.string.dt_photo_edit_fail));
                    }
                }, Callback.class, this);

                // A missing document is still reported through the callback on the UI thread
                // rather than silently ignored, so the dialog is dismissed by the exception path.
                if (docInfo == null) {
                    TraceUtil.infoOnce("DocLensLib", "doc info param is null");
                    if (callback != null) {
                        UiHandler.getInstance().post(new DocLensLib.NullDocInfoReport(docLensLib, callback));
                    }
                } else {
                    docLensLib.execute(new DocLensLib.CorrectByQuadCallback(docLensLib, docInfo, callback));
                }

                break;
            case R.id.btn_cancel:
                // Cancel leaves docInfo and the list untouched; the host decides which screen to
                // show next.
                if (listener != null) {
                    listener.onEditCancel();
                }
                break;
        }
    }

    /**
     * Implemented by the host screen: onEditDone receives the whole list with the corrected page
     * at docIndex, and onEditCancel means nothing was applied.
     */
    public interface EditListener {
        void onEditCancel();
        void onEditDone(List<DocCorrectInfo> docs, int docIndex);
    }
}
