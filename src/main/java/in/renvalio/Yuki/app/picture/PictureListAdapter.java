/*
 * Binds a list of Picture objects to staggered grid cells, using a ViewHolder stored in each
 * cell's tag to reuse views. Each cell is sized from the image's aspect ratio, capped by
 * MAX_SLOPE. It also shows the author, text, vote and reply counts, a GIF marker and the time. A
 * vote tap changes the local count and state at once and sends vote or unvote through the picture
 * API. setListData keeps the caller's list reference and refreshes the grid. insert and removeById
 * change that same list without calling notifyDataSetChanged, so the caller must refresh
 * afterwards. updateVoteReplyCount returns whether anything changed, so the caller can decide
 * whether to redraw.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.PictrueAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.StatefulEntityAdapter;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.DynamicHeightImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.List;

public class PictureListAdapter extends StatefulEntityAdapter implements IHHListAdapter<Picture> {

    private List<Picture> pictures;
    private Activity activity;
    private PictrueAPI pictureAPI;

    private int rawImageWidth;
    private LayoutInflater inflater;

    /**
     * Caps height divided by width, so very tall images are cropped to at most three times the
     * cell width.
     */
    private static final int MAX_SLOPE = 3;

    public PictureListAdapter(Activity activity) {
        this.activity = activity;
        this.pictureAPI = RetrofitAdapter.getInstance().create(PictrueAPI.class);

        // Fixed cell width, in pixels, used when requesting image URLs and computing heights.
        rawImageWidth = 324;

        inflater = (LayoutInflater) YukiApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing before setListData is called.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures == null ? null : pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // The blank View returned for hidden pictures has no ViewHolder tag. When it comes back as
        // convertView, this check makes it inflate a fresh cell.
        if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
            convertView = inflater.inflate(R.layout.element_picture, viewGroup, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            // Clears state that the bind below sets only on some paths, such as the hidden content
            // view.
            prepareForReuse(holder);
        }

        final Picture picture = (Picture) getItem(position);

        // A missing picture, or one that validForDisplay rejects for the current user, gets an
        // empty View instead of a filled cell.
        if ( picture == null || !picture.validForDisplay(getCurrentUser()) ) {
            convertView = new View(activity);

        } else {

            // display picture
            Image image = picture.getImage();
            if (image != null) {
                float slope = 1.0f;
                if (image.getWidth() != null && image.getWidth() > 0
                        && image.getHeight() != null && image.getHeight() > 0) {
                    // For example, a 600×1200 image gives a slope of 2.0 and a height of 648. A
                    // 100×500 image gives 5.0, which is capped to 3, so the height is 972. Missing
                    // or zero sizes keep a slope of 1.0, giving a square 324×324 cell.
                    slope =  (image.getHeight()*1.0f)/image.getWidth();
                    slope = slope > MAX_SLOPE ? MAX_SLOPE : slope;
                } else {
                    Log.e("PictureListAdapter", "Picture image without width and height " + picture.get_id());
                }

                int imageHeight = (int) (rawImageWidth * 1.0f * slope);
                holder.imageView.setHeightRatio(slope);
                String imageUrl = picture.getImage().getUrl(rawImageWidth, imageHeight);
                // The first-display flag is passed once and then cleared, so later rebinds of the
                // same Picture pass false.
                ImageDisplayHelper.displayImage(imageUrl, holder.imageView, picture.getImage().isFirstTimeDisplay());
                picture.getImage().setFirstTimeDisplay(false);
            }

            User user = picture.getUser();
            if (user != null && user.getAvatar() != null) {
                // The avatar is requested at the view's layout width. The branch without an avatar
                // passes size 0 and clears the nickname.
                int avatarSize = holder.avatarView.getLayoutParams().width;
                ImageDisplayHelper.displayAvatar(user, holder.avatarView, avatarSize);
                holder.nicknameView.setText(user.getNickname());
            } else {
                ImageDisplayHelper.displayAvatar(user, holder.avatarView, 0);
                holder.nicknameView.setText("");
            }

            String content = picture.getContent(true);
            // With no text, the margin view stands in for the hidden content view. prepareForReuse
            // undoes this swap.
            if(content == null || content.length() == 0){
                holder.marginView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
            }else{
                holder.contentView.setText(content);
            }

            // vote
            setUpVoteButton(holder, picture);

            holder.voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(DataReader.getInstance().getCurrentUser() == null){
                        LoginReminderWindow.init(activity).show("登录后才能点赞哦~");
                    } else {
                        // The count and voted flag change immediately, without waiting for the API
                        // response, and the SimpleApiListener result does not change them.
                        if (picture.isVoted()) {
                            pictureAPI.unvote(picture.get_id(), new SimpleApiListener());
                            picture.setVoteCount(picture.getVoteCount() - 1);
                        } else {
                            pictureAPI.vote(picture.get_id(), new SimpleApiListener());
                            picture.setVoteCount(picture.getVoteCount() + 1);
                        }
                        // The flip happens after the count change, so the branch above is chosen
                        // by the state from before the tap.
                        picture.setVoted(!picture.isVoted());
                        setUpVoteButton(holder, picture);
                    }
                }
            });

            // comment
            if(picture.getReplyCount() == 0){
                // A reply count of zero hides the number entirely rather than showing 0.
                holder.commentCountView.setVisibility(View.GONE);
            } else{
                holder.commentCountView.setText(String.valueOf(picture.getReplyCount()));
                holder.commentCountView.setVisibility(View.VISIBLE);
            }

            if(image != null && image.isGif()){
                holder.gifIndicator.setVisibility(View.VISIBLE);
            }else{
                holder.gifIndicator.setVisibility(View.GONE);
            }

            holder.infoView.setText(TimeUtils.format(picture.getInsertedTime()));

            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, PictureActivity.class);
                    intent.putExtra("pictureId", picture.get_id());
                    intent.putExtra("showReplyBox", true);
                    // The PictureActivity result with request code 1301 is delivered to the
                    // hosting activity, not to this adapter.
                    activity.startActivityForResult(intent, 1301);
                }
            });

            // The delete button is always hidden in this list.
            holder.deleteButton.setVisibility(View.GONE);

        }

        return convertView;
    }


    private void setUpVoteButton(ViewHolder holder, Picture picture){
        // Hides the count at zero and sets the button image's selected state from isVoted. The
        // vote click listener calls it again after each toggle.
        if(picture.getVoteCount() == 0){
            holder.voteCountView.setVisibility(View.GONE);
        } else{
            holder.voteCountView.setVisibility(View.VISIBLE);
            holder.voteCountView.setText(String.valueOf(picture.getVoteCount()));
        }

        if(picture.isVoted()){
            holder.voteButtonImage.setSelected(true);
        } else{
            holder.voteButtonImage.setSelected(false);
        }
    }


    private void prepareForReuse(ViewHolder holder){
        // Resets the scale type and text/margin visibility that an earlier bind may have changed.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        holder.contentView.setVisibility(View.VISIBLE);
        holder.marginView.setVisibility(View.GONE);
    }


    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.imageView = (DynamicHeightImageView) convertView.findViewById(R.id.imageView);
        holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatarView);
        holder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
        holder.contentView = (TextView) convertView.findViewById(R.id.contentView);
        // The count text views use the voteButton and commentButton ids. The clickable vote area
        // is the voteContainer view.
        holder.voteCountView = (TextView) convertView.findViewById(R.id.voteButton);
        holder.voteButtonImage = (ImageView)convertView.findViewById(R.id.voteButtonImage);
        holder.marginView = convertView.findViewById(R.id.marginView);
        holder.voteButton = convertView.findViewById(R.id.voteContainer);
        holder.commentCountView = (TextView) convertView.findViewById(R.id.commentButton);
        holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);
        holder.gifIndicator = (ImageView) convertView.findViewById(R.id.gifIndicator);
        holder.infoView = (TextView) convertView.findViewById(R.id.infoView);
        holder.commentView = convertView.findViewById(R.id.commentView);
        return holder;
    }


    @Override
    public List<Picture> getListData() {
        return pictures;
    }

    @Override
    public boolean setListData(List<Picture> pictures) {
        // Stores the caller's list itself, so later changes by insert, removeById or the caller
        // are seen on the next refresh.
        this.pictures = pictures;

        this.notifyDataSetChanged();

        return true;
    }

    public void insert(int position, Picture picture){
        // A null list is left unchanged, so the item is dropped.
        if(pictures != null)
            pictures.add(position, picture);
    }

    public void removeById(String pictureId){
        if(pictures != null){
            Picture toBeRemoved = null;
            // Only the first picture with a matching id is removed. With no match, remove(null)
            // leaves a list with no null entries unchanged.
            for(Picture picture : pictures){
                if(picture.get_id().equals(pictureId)){
                    toBeRemoved = picture;
                    break;
                }
            }
            pictures.remove(toBeRemoved);
        }
    }

    public boolean updateVoteReplyCount(Picture latestPicInfo) {
        if(pictures != null){
            for(Picture picture : pictures){
                if(picture.get_id().equals(latestPicInfo.get_id())){
                    // Only the vote and reply counts are compared. If both match, the voted flag
                    // is not copied and false is returned.
                    if(picture.getVoteCount() == latestPicInfo.getVoteCount()
                            && picture.getReplyCount() == latestPicInfo.getReplyCount())
                        return false;

                    picture.setVoteCount(latestPicInfo.getVoteCount());
                    picture.setReplyCount(latestPicInfo.getReplyCount());
                    picture.setVoted(latestPicInfo.isVoted());
                    picture.setReplyCount(latestPicInfo.getReplyCount());
                    return true;
                }
            }
        }
        // Also returns false when the list is null or no picture has the same id.
        return false;
    }

    private class ViewHolder{
        DynamicHeightImageView imageView;
        CircleImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView voteCountView;
        TextView commentCountView;
        ImageView voteButtonImage;
        View marginView;
        View voteButton;
        View commentView;
        ImageView deleteButton;
        ImageView gifIndicator;
        TextView infoView;
    }

}
