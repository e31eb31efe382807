/*
 * Contract pairing a view to attach with a data load that can be forced.
 */
package in.renvalio.Yuki.app;

public interface Presenter<T> {
    void onTakeView(T view);
    void load(boolean forceRefresh);
}
