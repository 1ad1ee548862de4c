/*
 * Lazily created singleton holding the selected images and the images to preview, as volatile
 * fields that any thread may replace.
 */
package unnamed;

import com.alibaba.selrovel.photokit.picker.media.ImageItem;

import java.util.List;

public final class PickerSelection {
    private static PickerSelection instance;

    private PickerSelection() {
    }

    public static synchronized PickerSelection getInstance() {
        if (instance == null) {
            instance = new PickerSelection();
        }

        return instance;
    }

    public volatile List<ImageItem> selectedImages;

    public volatile List<ImageItem> previewImages;
}
