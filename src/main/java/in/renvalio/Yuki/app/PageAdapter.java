/*
 * Contract for paged adapters: clear drops all items and add appends a page.
 */
package in.renvalio.Yuki.app;

public interface PageAdapter<T> {

    public void clear();

    public void add(T[] newItems);
}
