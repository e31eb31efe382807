/*
 * Hosts one ShopCategoryFragmentFragment for a product category. Callers build the intent with one
 * of the two makeIntentToMe overloads, passing either a full ProductCategory or just its id.
 * onCreate forwards whichever arrived to the fragment, and prefers the category object when both
 * are present.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ProductCategory;

public class ShopCategoryFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_product);

        ProductCategory category = (ProductCategory) getIntent().getSerializableExtra("category");
        String categoryId = getIntent().getStringExtra("categoryId");

        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another one here would stack a duplicate in R.id.root.
        if (savedInstanceState != null) {
            return;
        }

        // Passing the whole category lets the fragment show its name as the title at once, while
        // an id alone leaves the title empty until data loads.
        if (category != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, ShopCategoryFragmentFragment.newInstance(category))
                    .commit();
        }
        else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, ShopCategoryFragmentFragment.newInstance(categoryId))
                    .commit();
        }
    }

    public static Intent makeIntentToMe(Context context, ProductCategory category) {
        Intent intent = new Intent(context, ShopCategoryFragmentActivity.class);
        intent.putExtra("category", category);
        return intent;
    }

    public static Intent makeIntentToMe(Context context, String categoryId) {
        Intent intent = new Intent(context, ShopCategoryFragmentActivity.class);
        intent.putExtra("categoryId", categoryId);
        return intent;
    }
}
