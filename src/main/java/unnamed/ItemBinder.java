package unnamed;

/**
 * Binds items of type T to the rows of a list; BaseItemAdapter hands itself to its view holders
 * as their binder.
 *
 * @param <T> 数据项类型
 */
public interface ItemBinder<T> {
}
