/*
 * Shows a list dialog for choosing an image or, where PDF output is supported, a PDF, plus a
 * cancel entry. The choice reaches the ImagePickerListener as a DocFileType or as a cancel call.
 * With no listener set, a tap only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.alibaba.dingtalk.doclens.DocFileType;

public final class ImagePickerDialog {

    ImagePickerListener listener;

    private Context context;

    public ImagePickerDialog(Context context, ImagePickerListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public final void show() {

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);

        Resources r = context.getResources();
        // With no Resources the method returns without showing anything.
        if (r != null) {
            final CharSequence items[];
            // Item order matters. Index 0 is always the image entry, and the cancel entry sits at
            // index 2 with PDF support or at index 1 without it.
            if (PdfConverter.isPdfSupported()) {
                items = new CharSequence[]{
                        r.getString(ResourceIds.StringIds.dt_photo_image),
                        r.getString(ResourceIds.StringIds.dt_photo_pdf_file),
                        r.getString(ResourceIds.StringIds.dt_photo_cancel)
                };
            } else {
                items = new CharSequence[]{
                        r.getString(ResourceIds.StringIds.dt_photo_image),
                        r.getString(ResourceIds.StringIds.dt_photo_cancel)
                };
            }

            dlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        switch (which) {
                            case 0:
                                listener.onTypeSelected(dialog, DocFileType.IMAGE);
                                break;
                            case 1:
                                // Index 1 means PDF in the three-item list but cancel in the
                                // two-item list, so the array length decides which callback runs.
                                if (items.length == 3) {
                                    listener.onTypeSelected(dialog, DocFileType.PDF);
                                } else if (items.length == 2) {
                                    listener.onCancel(dialog);
                                }
                                break;
                            // Reached only by index 2, the cancel entry of the three-item list.
                            default:
                                listener.onCancel(dialog);
                                break;
                        }
                    }
                }
            });
            dlgBuilder.create().show();
        }
    }

    public interface ImagePickerListener {
        void onTypeSelected(DialogInterface dialog, DocFileType docFileType);

        void onCancel(DialogInterface dialog);
    }
}
