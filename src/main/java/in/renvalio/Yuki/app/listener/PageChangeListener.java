/*
 * Callback given the index of the page about to be shown.
 */
package in.renvalio.Yuki.app.listener;

public interface PageChangeListener {
    
    /**
     * @param toPage 参数为即将进入的pager的索引值
     * 
     * */
    void onPageChange(int toPage);
    
}
