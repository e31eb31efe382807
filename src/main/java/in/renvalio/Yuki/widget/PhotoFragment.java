/*
 * Shows an album's photos in a grid of square cells and lets the user pick photos up to a limit.
 * The caller passes in the hosting activity, the nav-button listener, a shared list of selected
 * photos, the done button and the limit through setters; the adapter reads these directly when it
 * binds cells and handles taps. setData can come before or after onCreateView: before, the album
 * is applied when the view is built; after, the adapter is refreshed in place. Tapping a photo
 * cell changes its selected flag, the shared list, the check mark and the done button count
 * together.
 */
package in.renvalio.Yuki.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.List;

public class PhotoFragment extends BaseFragment {
    private Activity activity;
    private PhotoAdapter adapter;
    private Album album;
    private ImageView albumTitle;
    private LayoutInflater layoutInflater;
    /**
     * Read only in onCreateView, so it must be set before the view is created to reach the nav
     * button.
     */
    private View.OnClickListener listener;
    private TextView title;
    /**
     * Owned by the caller and changed in place by cell taps, so the caller sees the current picks
     * without any callback.
     */
    private List<Photo> selected;
    private TextView doneBtn;
    /**
     * Largest allowed size of selected; left at 0, every new pick is refused because size 0 is
     * already >= 0.
     */
    private int limit;
    private Photo current;

    public PhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutInflater = inflater;
        View rootView = layoutInflater.inflate(R.layout.multiple_gallery_photo, null);
        albumTitle = (ImageView) rootView.findViewById(R.id.gallery_nav_btn);
        albumTitle.setOnClickListener(listener);
        adapter = new PhotoAdapter();
        GridView listView = (GridView) rootView.findViewById(R.id.gallery_photos);
        title = (TextView) rootView.findViewById(R.id.gallery_title);
        // Without an album the grid starts empty and the title is left as the layout has it.
        if (album != null) {
            adapter.setList(album.getPhotoList());
            title.setText(album.getAlbumName());
        }
        listView.setAdapter(adapter);
            // Only flips the photo's flag; it does not change selected, the check mark or the done
            // button.
            listView.setOnItemClickListener(new GridView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (album.getPhotoList().get(position).isSelected()){
                        album.getPhotoList().get(position).setSelected(false);
                    }else {
                        album.getPhotoList().get(position).setSelected(true);
                    }
                }
            });
        return rootView;
    }

    public void setData(Album album) {
        this.album = album;
        // Before onCreateView the adapter is null, so the album is only stored and onCreateView
        // applies it; album must not be null here.
        if (adapter != null) {
            adapter.setList(album.getPhotoList());
            title.setText(album.getAlbumName());
            adapter.notifyDataSetChanged();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;

    }

    public void setSelected(List<Photo> selected){
        this.selected = selected;
    }

    public void setDoneBtn(TextView view){
        this.doneBtn = view;
    }

    public void setLimit(int limit){
        this.limit = limit;
    }

    /**
     * Binds album photos to grid cells and handles taps that add or remove photos from the shared
     * selection.
     */
    private class PhotoAdapter extends BaseAdapter {
        private List<Photo> list;
        private DisplayImageOptions displayImageOptions;

        public DisplayImageOptions getDisplayImageOptions() {
            // Built once on first request and cached; RGB_565 stores two bytes per pixel instead
            // of four.
            if (displayImageOptions == null) {
                displayImageOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.image_placeholder)
                        .cacheInMemory(true)
                        .considerExifParams(true)
                        .build();
            }
            return displayImageOptions;
        }

        public void setList(List<Photo> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            // A null list yields zero cells, so the grid is empty until an album is supplied.
            return list == null ? 0 : list.size();
        }

        @Override
        public Photo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }




        @Override
        public View getView(final  int position, View convertView, ViewGroup parent) {
            // Each time the first cell is bound, the title is set again from the current album.
            if (position == 0) {
                title.setText(album.getAlbumName());
            }
            final ViewHolder holder;
            // Recycled cells keep their holder in the view tag, so findViewById runs only for
            // newly inflated cells.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.element_photo, null);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DisplayMetrics objDM = activity.getResources().getDisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(objDM);
            // Four cells per row after 20 dp of padding: at 1080 px wide and density 3, 20 dp is
            // 60 px, so each cell is (1080 - 60) / 4 = 255 px square.
            int width = (objDM.widthPixels - DensityUtil.dip2px(activity, 20)) / 4;
            holder.photo.getLayoutParams().width = width;
            holder.photo.getLayoutParams().height = width;

                ImageDisplayHelper.displayImage("file://" + getItem(position).getPhotoPath(), holder.photo);
            if(getItem(position).isSelected()){
                holder.selectedView.setVisibility(View.VISIBLE);
            }else{
                holder.selectedView.setVisibility(View.GONE);
            }
            // The listener captures position, which may no longer fit if the album's list shrinks
            // after binding.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This guard skips taps whose captured position is past the end of the current
                    // list.
                    if(album.getPhotoList().size() > position) {
                        if (album.getPhotoList().get(position).isSelected()) {
                            album.getPhotoList().get(position).setSelected(false);
                            // The contains check keeps remove from running on a photo that is not
                            // in the shared list.
                            if (selected.contains(album.getPhotoList().get(position))) {
                                selected.remove(album.getPhotoList().get(position));
                            }

                            holder.selectedView.setVisibility(View.GONE);
                            // The button shows the new count of selected photos in parentheses.
                            doneBtn.setText("完成" + "(" + selected.size() + ")");
                        } else {
                            // A new pick is refused once selected already holds limit photos, and
                            // a toast shows the limit.
                            if (selected.size() >= limit) {
                                Toast.makeText(activity, "最多选择" + limit + "张图片", Toast.LENGTH_LONG).show();
                            } else {
                                selected.add(album.getPhotoList().get(position));
                                album.getPhotoList().get(position).setSelected(true);
                                holder.selectedView.setVisibility(View.VISIBLE);
                                doneBtn.setText("完成" + "(" + selected.size() + ")");
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        private ViewHolder createViewHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.photo = (ImageView) view.findViewById(R.id.photo);
            viewHolder.selectedView = (ImageView) view.findViewById(R.id.selected_photo);
            return viewHolder;
        }

        private class ViewHolder {
            ImageView photo;
            ImageView selectedView;
        }
    }
}
