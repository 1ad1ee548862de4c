/*
 * Binds each DtActionSheetItemBuilder to one row of the action sheet item layout. The title goes
 * into the content text, and the footnote and icon text go into their own views, each shown or
 * hidden by its own flag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import java.util.List;

/**
 * ActionSheet条目列表适配器 for a RecyclerView: one row per item, with its icon, title and
 * footnote.
 */
public class ActionSheetAdapter extends BaseItemAdapter<DtActionSheetItemBuilder> {

    public ActionSheetAdapter(List<DtActionSheetItemBuilder> items) {
        super(items);
    }

    @Override
    public int getLayoutRes() {
        return R.layout._ui_private_action_sheet_item_layout;
    }

    @Override
    public ItemViewHolder<DtActionSheetItemBuilder> createViewHolder(View itemView) {
        // One anonymous holder per row view. The three views are looked up again on every bind
        // rather than cached.
        return new ItemViewHolder<DtActionSheetItemBuilder>(itemView) {
            @Override
            public void onBindData(DtActionSheetItemBuilder data) {
                DtIconFontTextView iconView = (DtIconFontTextView) itemView.findViewById(R.id.if_icon);
                TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
                TextView footnoteView = (TextView) itemView.findViewById(R.id.tv_footnote);
                contentView.setText(data.title);
                footnoteView.setText(data.footnote);
                // Visibility follows hasFootnote, not whether the footnote text is empty. GONE
                // also frees the footnote's space in the row, and the icon below works the same
                // way through hasIcon.
                footnoteView.setVisibility(data.hasFootnote ? View.VISIBLE : View.GONE);
                iconView.setText(data.iconText);
                iconView.setVisibility(data.hasIcon ? View.VISIBLE : View.GONE);
            }
        };
    }
}
