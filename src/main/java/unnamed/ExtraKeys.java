package unnamed;

/**
 * Intent and argument keys of the doc scanner.
 */
public final class ExtraKeys {

    /**
     * Intent extra: the DocLensNavFrom the scanner was opened from
     */
    public static final String INTENT_NAV_FROM = "nav_from";

    /**
     * Fragment arguments: the documents, the selected index and where the scanner was opened from
     */
    public static final String DOC_LIST = "doc_list";
    public static final String DOC_INDEX = "doc_index";
    public static final String BUNDLE_NAV_FROM = "bundle_nav_from";

    private ExtraKeys() {
    }
}
