package in.renvalio.peterson.view;

import java.util.List;

/**
 * Contract for adapters that expose their backing list, so it can be set before binding and kept
 * across rotation.
 */
@Deprecated
public interface IHHListAdapter<T> {
	/**
	 * Set list the Adapter should hold, this should be done before the Adapter is binded to a list view.
	 * @return true if set ok
	 */
	public boolean setListData(List<T> list);
	
	/**
	 * Retrieve the list the Adapter holds, typically the list is used to save data on screen orientation changes.
	 * Make sure this method is called before the Adapter is binded to a list view, because binding triggers a 
	 * notifyDataSetChanged internally and as a result, the list might have been changed.
	 */
	public List<T> getListData();
}
