package unnamed;

import java.util.List;

public final class ListUtils {

    /**
     * -1 for a null list or an item the list does not hold.
     */
    public static int indexOf(List<?> list, Object item) {
        return list == null ? -1 : list.indexOf(item);
    }
}
