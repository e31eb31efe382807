/*
 * Grid adapter that lays out categories three per list row. Rows from SHARE_SHOW_INDEX on are
 * shown locked while isCategoryLocked is true, and that row also shows a share prompt. setListData
 * takes the caller's list and inserts any items given to addItems at the front. Tapping a category
 * either opens AnimeListActivity for it or opens the category's URL.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Category;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter implements IHHListAdapter<Category> {

    private List<Category> categories = new ArrayList<>();
    private int width;
    private int height;
    /**
     * This is a row index, not a category index. Row 7 holds categories 21 to 23.
     */
    private static final int SHARE_SHOW_INDEX = 7;
    /**
     * Starts locked; setCategoryLocked redraws the rows when this changes.
     */
    private boolean isCategoryLocked = true;
    private View.OnClickListener shareBtnListener;
    private Activity activity;
    /**
     * Items to put at the front of the list; they take effect only on the next setListData.
     */
    private Category[] appendItems = new Category[0];

    public CategoryListAdapter(Activity activity) {
        this.activity = activity;
        init();
    }

    public void setCategoryLocked(boolean isCategoryLocked) {
        this.isCategoryLocked = isCategoryLocked;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the items are merged on the next setListData call.
     */
    public void addItems(Category items[]) {
        appendItems = items;
    }

    // Each row shows three categories.
    @Override
    public int getCount() {
        // Integer division rounds up, e.g. 7 categories give (7+2)/3 = 3 rows and 6 give 2.
        return categories == null ? 0 : (categories.size() + 2) / 3;
    }

    @Override
    public Object getItem(int i) {
        return categories == null ? null : categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private void init() {
        Context context = YukiApplication.getInstance();
        // Cell side is the screen width minus four small margins, split three ways. For example,
        // 1080 px with 8 px margins gives (1080-32)/3 = 349.
        width = (int) ((context.getResources().getDisplayMetrics().widthPixels - 4 * context.getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small)) / 3f);
        // Cells are square.
        height = width;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) YukiApplication.getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.element_category, null);
            viewHolder = new ViewHolder();

            viewHolder.marginView = view.findViewById(R.id.marginView);

            viewHolder.categoryView1 = view.findViewById(R.id.categoryView1);
            viewHolder.imageView1 = (RoundImageView) view.findViewById(R.id.imageView1);
            viewHolder.titleTextView1 = (TextView) view.findViewById(R.id.titleTextView1);
            viewHolder.lockView1 = view.findViewById(R.id.lockView1);

            viewHolder.categoryView2 = view.findViewById(R.id.categoryView2);
            viewHolder.imageView2 = (RoundImageView) view.findViewById(R.id.imageView2);
            viewHolder.titleTextView2 = (TextView) view.findViewById(R.id.titleTextView2);
            viewHolder.lockView2 = view.findViewById(R.id.lockView2);

            viewHolder.categoryView3 = view.findViewById(R.id.categoryView3);
            viewHolder.imageView3 = (RoundImageView) view.findViewById(R.id.imageView3);
            viewHolder.titleTextView3 = (TextView) view.findViewById(R.id.titleTextView3);
            viewHolder.lockView3 = view.findViewById(R.id.lockView3);

            viewHolder.shareView = view.findViewById(R.id.shareView);
            viewHolder.shareBtn = (Button) view.findViewById(R.id.shareBtn);

            // Sizes are applied only at inflation, because width and height are fixed for the
            // adapter's lifetime.
            viewHolder.lockView1.getLayoutParams().height = height;
            viewHolder.lockView1.getLayoutParams().width = width;
            viewHolder.imageView1.getLayoutParams().width = width;
            viewHolder.imageView1.getLayoutParams().height = height;

            viewHolder.lockView2.getLayoutParams().width = width;
            viewHolder.lockView2.getLayoutParams().height = height;
            viewHolder.imageView2.getLayoutParams().width = width;
            viewHolder.imageView2.getLayoutParams().height = height;

            viewHolder.lockView3.getLayoutParams().width = width;
            viewHolder.lockView3.getLayoutParams().height = height;
            viewHolder.imageView3.getLayoutParams().width = width;
            viewHolder.imageView3.getLayoutParams().height = height;

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // The extra top margin shows only above the first row.
        viewHolder.marginView.setVisibility(i==0?View.VISIBLE:View.GONE);
        viewHolder.imageView1.setScaleType(ImageView.ScaleType.CENTER);
        viewHolder.imageView2.setScaleType(ImageView.ScaleType.CENTER);
        viewHolder.imageView3.setScaleType(ImageView.ScaleType.CENTER);

        // Row i covers indices 3i to 3i+2. For 7 categories, row 2 has index 6 only, so the second
        // and third cells get null.
        Category category1 = categories.get(i * 3);
        Category category2 = (categories.size() > i * 3 + 1) ? categories.get(i * 3 + 1) : null;
        Category category3 = (categories.size() > i * 3 + 2) ? categories.get(i * 3 + 2) : null;

        // The share prompt appears only on row 7 while locked. The listener is set only when one
        // exists, so a recycled button keeps any earlier listener.
        if (isCategoryLocked && i == SHARE_SHOW_INDEX) {
            viewHolder.shareView.setVisibility(View.VISIBLE);
            if (this.shareBtnListener != null) {
                viewHolder.shareBtn.setOnClickListener(this.shareBtnListener);
            }
        } else {
            viewHolder.shareView.setVisibility(View.GONE);
        }
        // Every row from 7 on is disabled and covered by lock views while locked; otherwise locks
        // are hidden and cells re-enabled, so a recycled row is reset in either case.
        if (isCategoryLocked && (i >= SHARE_SHOW_INDEX)){
            viewHolder.categoryView1.setEnabled(false);
            viewHolder.lockView1.setVisibility(View.VISIBLE);
            viewHolder.categoryView2.setEnabled(false);
            viewHolder.lockView2.setVisibility(View.VISIBLE);
            viewHolder.categoryView3.setEnabled(false);
            viewHolder.lockView3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.categoryView1.setEnabled(true);
            viewHolder.lockView1.setVisibility(View.GONE);
            viewHolder.categoryView2.setEnabled(true);
            viewHolder.lockView2.setVisibility(View.GONE);
            viewHolder.categoryView3.setEnabled(true);
            viewHolder.lockView3.setVisibility(View.GONE);
        }

        if (category1 != null) {
            viewHolder.categoryView1.setVisibility(View.VISIBLE);
            viewHolder.categoryView1.setOnClickListener(new CategoryListener(category1));
            String url = null;
            Image image = category1.getImage();
            if (image != null) {
                // The image is requested at the cell's pixel size.
                url = image.getUrl(width, height);
            }
            ImageDisplayHelper.displayImage(url, viewHolder.imageView1);
            String title = category1.getName();
            viewHolder.titleTextView1.setText(title);
        } else {
            // INVISIBLE keeps the empty cell's space, so the remaining cells stay in their
            // columns.
            viewHolder.categoryView1.setVisibility(View.INVISIBLE);
        }

        if (category2 != null) {
            viewHolder.categoryView2.setVisibility(View.VISIBLE);
            viewHolder.categoryView2.setOnClickListener(new CategoryListener(category2));
            String url = null;
            Image image = category2.getImage();
            if (image != null) {
                url = image.getUrl(width, height);
            }
            ImageDisplayHelper.displayImage(url, viewHolder.imageView2);
            String title = category2.getName();
            viewHolder.titleTextView2.setText(title);
        } else {
            // Same as the first cell: a missing category leaves a blank, space-keeping slot.
            viewHolder.categoryView2.setVisibility(View.INVISIBLE);
        }

        if (category3 != null) {
            viewHolder.categoryView3.setVisibility(View.VISIBLE);
            viewHolder.categoryView3.setOnClickListener(new CategoryListener(category3));
            String url = null;
            Image image = category3.getImage();
            if (image != null) {
                url = image.getUrl(width, height);
            }
            ImageDisplayHelper.displayImage(url, viewHolder.imageView3);
            String title = category3.getName();
            viewHolder.titleTextView3.setText(title);
        } else {
            viewHolder.categoryView3.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public List<Category> getListData() {
        // Never returns null; with no data an empty list is returned.
        return categories == null ? new ArrayList<Category>() : categories;
    }

    @Override
    public boolean setListData(List<Category> data) {
        // The caller's list is kept and changed in place. Duplicates are detected with contains,
        // i.e. Category.equals.
        categories = data;
        if (appendItems != null) {
            for (int i = 0; i < appendItems.length; i++) {
                Category category = appendItems[i];
                if (!categories.contains(category)) {
                    // Each missing item is inserted at its own index, so appending [A, B] to [X,
                    // Y] gives [A, B, X, Y].
                    categories.add(i, category);
                }
            }
        }
        notifyDataSetChanged();
        // Always returns false.
        return false;
    }

    public void setShareListener(View.OnClickListener onClickListener) {
        this.shareBtnListener = onClickListener;
    }

    /**
     * Caches the row's three cells plus the margin and share views, so recycled rows skip the
     * lookups.
     */
    private class ViewHolder {
        public View marginView;
        public View categoryView1;
        public RoundImageView imageView1;
        public TextView titleTextView1;
        public View lockView1;
        public View categoryView2;
        public RoundImageView imageView2;
        public TextView titleTextView2;
        public View lockView2;
        public View categoryView3;
        public RoundImageView imageView3;
        public TextView titleTextView3;
        public View lockView3;
        public View shareView;
        public Button shareBtn;
    }

    /**
     * Click handler bound to one category. A new instance is attached each time a cell is bound,
     * so the handler follows whatever category the recycled cell now shows.
     */
    private class CategoryListener implements View.OnClickListener {

        private Category category;

        public CategoryListener(Category category) {
            this.category = category;
        }

        @Override
        public void onClick(View view) {
            // With no URL, opens AnimeListActivity with the category id, name and a page-view key
            // built from the name. Otherwise the URL is handed to the application.
            if (TextUtils.isEmpty(category.getUrl())) {
                Intent intent = new Intent(YukiApplication.getInstance(), AnimeListActivity.class);
                intent.putExtra("categoryId", category.get_id());
                intent.putExtra("naviTitle", category.getName());
                intent.putExtra("pv", "anime.category." + category.getName());
                activity.startActivity(intent);
            } else {
                YukiApplication.getInstance().openUrl(category.getUrl());
            }
        }
    }
}
