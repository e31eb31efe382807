/*
 * Shows all group categories and opens GroupCategoryActivity for the tapped one, passing its id
 * and name as the "categoryId" and "categoryName" extras. onCreate wires the list and API, then
 * loadGroupCateory fetches the categories in a single request. It passes 20 and 0 to the API,
 * fills the adapter with the result, and tells the paging list that the end has been reached, so
 * it does not try to load more.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.GroupCategoryAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.GroupCategory;
import in.renvalio.Yuki.view.PageListView;

import java.util.Arrays;

public class GroupCategoryListActivity extends BaseActivity {

    private PageListView listView;
    private GroupCategoryListAdapter adapter;
    private GroupCategoryAPI groupCategoryAPI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_category_list);

        listView = (PageListView) findViewById(R.id.groupCategoryList);
        groupCategoryAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(GroupCategoryAPI.class);
        // Reads the tapped category from the adapter by the click position and copies its id and
        // name into the intent.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), GroupCategoryActivity.class);
                Log.i("devtag", "category:" + adapter.getItem(position).get_id() + adapter.getItem(position).getName());
                intent.putExtra("categoryId" , adapter.getItem(position).get_id());
                intent.putExtra("categoryName" , adapter.getItem(position).getName());
                startActivity(intent);
            }
        });
        loadGroupCateory();
    }

    private void loadGroupCateory() {
        adapter = new GroupCategoryListAdapter(this);
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        groupCategoryAPI.findAllGroupCategories(20, 0, new SimpleApiListener<GroupCategory[]>() {
            @Override
            protected void onApiSuccess(GroupCategory[] groupCategories) {
                // A null result leaves the adapter empty and the list's end-of-data state
                // unchanged.
                if(groupCategories != null){
                    adapter.setListData(Arrays.asList(groupCategories));
                    // Marks paging as finished right after the first result, since this screen
                    // makes only one request.
                    listView.loadingMoreReachEnd();
                }
            }
        });
    }
}
