/*
 * Contract for adapters that expose and replace their backing list.
 */
package in.renvalio.Yuki.app.listener;

import java.util.List;

public interface IHHListAdapter<T> {

    List<T> getListData();
    
    boolean setListData(List<T> list);

}
