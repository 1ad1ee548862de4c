/*
 * Presenter lifecycle: attach a view, detach it, and receive start, stop and resume callbacks.
 */
package unnamed;

public interface BasePresenter2<T extends BaseView> {
  void attachView(T view);

  void detach();

  void onStart();

  void onStop();

  void onResume();
}
