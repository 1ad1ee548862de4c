/*
 * Gives the default action sheet entry look as resource ids rather than resolved values: the
 * level-2 base colour for icons, level-1 for content text, level-3 for footnotes, and the content
 * and footnote text size dimensions.
 */
package unnamed;

/**
 * 默认ActionSheet条目样式
 */
public class DefaultActionSheetStyle implements ActionSheetStyle {

    @Override
    public int getIconColor() {
        return R.color.ui_common_level2_base_color;
    }

    @Override
    public int getContentTextColor() {
        return R.color.ui_common_level1_base_color;
    }

    @Override
    public int getContentTextSize() {
        return R.dimen.ui_common_text_content_text_size;
    }

    @Override
    public int getFootnoteTextColor() {
        return R.color.ui_common_level3_base_color;
    }

    @Override
    public int getFootnoteTextSize() {
        return R.dimen.ui_common_footnote_text_size;
    }
}
