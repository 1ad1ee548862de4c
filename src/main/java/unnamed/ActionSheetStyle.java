package unnamed;

/**
 * ActionSheet条目样式: colour and dimension resource ids of an item's icon, text and footnote.
 */
public interface ActionSheetStyle {

    int getIconColor();

    int getContentTextColor();

    int getContentTextSize();

    int getFootnoteTextColor();

    int getFootnoteTextSize();
}
