/*
 * Renders each BoardItem's related Picture as a card with a scaled image, the author's avatar and
 * nickname, content text, a vote toggle, the comment count, a gif badge, an info line, and a
 * delete button shown in arrange mode. getView recycles rows through a ViewHolder kept in the view
 * tag, and prepareForReuse resets changed state before rebinding. A vote click updates the Picture
 * locally first, then calls the vote or unvote API. The boardItems list is null until setListData
 * and is shared by the counting, lookup and mutation methods.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.content.Context;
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
import in.renvalio.Yuki.data.BoardItem;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.Collections;
import java.util.List;

public class BoardItemPictureListAdapter extends StatefulEntityAdapter
        implements IHHListAdapter<BoardItem> {

    /**
     * Fallback display height in pixels, used when an image lacks a positive width or height.
     */
    private static final int DEFAULT_IMAGE_HEIGHT = 300;

    private Activity activity;

    private List<BoardItem> boardItems;

    /**
     * Display width for one of two columns: screen width minus 24dp, halved. For example, with
     * 1080px at density 3, 24dp is 72px, giving (1080 - 72) / 2 = 504.
     */
    private int imageDisplayWidth;
    /**
     * Pixel width requested in the image URL. The requested height is derived from the aspect
     * ratio in getView.
     */
    private int rawImageWidth;
    /**
     * Used to cap a card's image at half the screen height. A value of 0 turns the cap off.
     */
    private int screenHeight;

    private LayoutInflater inflater;
    
    private PictrueAPI pictureAPI;

    private String trackEventPage;

    /**
     * Controls only the delete button's visibility. Rows show a change only after getView runs
     * again.
     */
    private boolean arrangeMode;

    public BoardItemPictureListAdapter(Activity activity) {
        this.activity = activity;
        pictureAPI = RetrofitAdapter.getInstance().create(PictrueAPI.class);
        // The sizes are computed once here and stay fixed for the adapter's lifetime.
        imageDisplayWidth = (ScreenUtil.getWidth() - DensityUtil.dip2px(activity, 24.0f)) / 2;
        rawImageWidth = 324;
        screenHeight = ScreenUtil.getHeight();
        inflater = (LayoutInflater)
                YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTrackEventPage(String trackEventPage) {
        this.trackEventPage = trackEventPage;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows before setListData.
        return boardItems == null ? 0 : boardItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set. A position outside the list throws from List.get.
        return boardItems == null ? null : boardItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is reused only if its tag holds a ViewHolder. The blank view returned for invalid
        // pictures has no tag, so a fresh row is inflated in its place.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
            // Undoes the content and margin visibility and the scale type that an earlier binding
            // may have changed.
            prepareForReuse(viewHolder);
        } else {
            convertView = inflater.inflate(R.layout.element_picture, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        BoardItem boardItem = (BoardItem) getItem(position);
        final 
        Picture picture = (Picture) boardItem.getRelatedObject();
        // For a missing or invalid picture, a bare View replaces the row, and the inflated or
        // recycled row is dropped.
        if (picture == null || !picture.validForDisplay(getCurrentUser())) {
            // 既然这个Picture是无效的，干脆返回一个空的View吧
            convertView = new View(activity);
            return convertView;
        }

        //首先是图片显示
        Image image = picture.getImage();
        if (image != null) {
            //确定显示图片的尺寸
            int imageDisplayHeight;
            // Defaults to 1.0 so that, when dimensions are missing, the requested image is square
            // (324 by 324).
            float widthHeightRatio = 1.0f;
            if (image.getWidth() == null || image.getWidth() <= 0
                    || image.getHeight() == null || image.getHeight() <= 0) {
                imageDisplayHeight = DEFAULT_IMAGE_HEIGHT;
                Log.e("PictureListAdapter", "Picture image without width and height " +
                        picture.get_id());
            } else {
                // Example: an 800x1200 image gives a ratio of about 0.667, so a 504px column gets
                // a height of 756. On a 1920px screen the 960 cap is not reached.
                widthHeightRatio = 1.0f * image.getWidth() / image.getHeight();
                imageDisplayHeight = (int)(imageDisplayWidth / widthHeightRatio);
                if (screenHeight != 0 && imageDisplayHeight > screenHeight / 2) {
                    imageDisplayHeight = screenHeight / 2;
                }
            }
            // Uses the uncapped ratio, so the requested image keeps its true aspect even when the
            // display height was capped. For 800x1200 this is 324 / 0.667, which is 486.
            int rawImageHeight = (int) (rawImageWidth * 1.0f / widthHeightRatio);
            // Sets the height directly on the existing layout params. It takes effect on the next
            // layout pass.
            viewHolder.imageView.getLayoutParams().height = imageDisplayHeight;
            String imageUrl = picture.getImage().getUrl(rawImageWidth, rawImageHeight);
            ImageDisplayHelper.displayImage(imageUrl, viewHolder.imageView,
                    picture.getImage().isFirstTimeDisplay());
            // Clears the flag after the first binding, so later rebinds of the same Picture pass
            // false to displayImage.
            picture.getImage().setFirstTimeDisplay(false);
        }

        //用户头像显示
        User pictureUser = picture.getUser();
        if (pictureUser != null && pictureUser.getAvatar() != null) {
            // The avatar is loaded at the size the layout gives the avatar view. Without a user or
            // avatar, size 0 is passed and the nickname is cleared.
            int avatarSize = viewHolder.avatarView.getLayoutParams().width;
            ImageDisplayHelper.displayAvatar(pictureUser, viewHolder.avatarView, avatarSize);
            viewHolder.nicknameView.setText(pictureUser.getNickname());
        } else {
            ImageDisplayHelper.displayAvatar(pictureUser, viewHolder.avatarView, 0);
            viewHolder.nicknameView.setText(null);
        }

        // 图片内容显示
        String content = picture.getContent(true);
        if (content == null || content.length() == 0) {
            // When content is empty, the text is hidden and the margin view is shown. The
            // non-empty branch relies on prepareForReuse or the inflated layout for visibility.
            viewHolder.marginView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setVisibility(View.GONE);
        } else {
            viewHolder.contentView.setText(content);
        }

        // 图片点赞按钮设置
        setUpVoteButton(viewHolder, picture);
        // Final copy so the click listener can refresh this row's vote views.
        final ViewHolder holder = viewHolder;
        // A new listener is set on every bind, so a recycled row always acts on the picture it
        // currently shows.
        viewHolder.voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get a reminder, and the vote state stays unchanged.
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(activity).show("登录后才能点赞哦~");
                    return;
                }
                // The local state flips before the request is sent. For example, unvoted with 5
                // votes becomes voted with 6, and vote is called.
                picture.setVoted(!picture.isVoted());
                if (picture.isVoted()) {
                    pictureAPI.vote(picture.get_id(), new SimpleApiListener<>());
                    picture.setVoteCount(picture.getVoteCount() + 1);
                } else {
                    pictureAPI.unvote(picture.get_id(), new SimpleApiListener<>());
                    picture.setVoteCount(picture.getVoteCount() - 1);
                }
                // Refreshes only this row's count and icon rather than the whole list.
                setUpVoteButton(holder, picture);
            }
        });

        // 评论数显示
        if (picture.getReplyCount() == 0) {
            // The comment count is hidden when a picture has no replies.
            viewHolder.commentCountView.setVisibility(View.GONE);
        } else {
            viewHolder.commentCountView.setText(String.valueOf(picture.getReplyCount()));
            viewHolder.commentCountView.setVisibility(View.VISIBLE);
        }

        // gif标志显示
        if (image != null && image.isGif()) {
            // The gif badge appears only when there is an image and it is a gif.
            viewHolder.gifIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gifIndicator.setVisibility(View.GONE);
        }

        //信息显示
        viewHolder.infoView.setText(picture.getReplyCount() + " 《"
                + boardItem.getBoard().getName() + "》");

        // The delete button shows or hides based on arrange mode at bind time.
        viewHolder.deleteButton.setVisibility(arrangeMode ? View.VISIBLE : View.GONE);
        return convertView;
    }
    
    /**
     * Hides the count at zero votes and marks the vote icon as selected when the current user has
     * voted.
     */
    private void setUpVoteButton(ViewHolder viewHolder, Picture picture) {
        if (picture.getVoteCount() == 0) {
            viewHolder.voteCountView.setVisibility(View.GONE);
        } else {
            viewHolder.voteCountView.setVisibility(View.VISIBLE);
            viewHolder.voteCountView.setText(String.valueOf(picture.getVoteCount()));
        }
        viewHolder.voteButtonImage.setSelected(picture.isVoted());
    }

    private void prepareForReuse(ViewHolder viewHolder) {
        // Resets the scale type to CENTER and restores the default content and margin visibility
        // before the row is bound again.
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        viewHolder.contentView.setVisibility(View.VISIBLE);
        viewHolder.marginView.setVisibility(View.GONE);
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
        viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatarView);
        viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
        viewHolder.contentView = (TextView) convertView.findViewById(R.id.contentView);
        // The count text lives in the view with id voteButton, while the clickable area is
        // voteContainer. Comment counts come from the view with id commentButton.
        viewHolder.voteCountView = (TextView) convertView.findViewById(R.id.voteButton);
        viewHolder.voteButtonImage = (ImageView) convertView.findViewById(R.id.voteButtonImage);
        viewHolder.marginView = convertView.findViewById(R.id.marginView);
        viewHolder.voteButton = convertView.findViewById(R.id.voteContainer);
        viewHolder.commentCountView = (TextView) convertView.findViewById(R.id.commentButton);
        viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);
        viewHolder.gifIndicator = (ImageView) convertView.findViewById(R.id.gifIndicator);
        viewHolder.infoView = (TextView) convertView.findViewById(R.id.infoView);
        return viewHolder;
    }

    @Override
    public List<BoardItem> getListData() {
        // Returns a read-only view over the same list, so later changes made through this adapter
        // show through it.
        return Collections.unmodifiableList(boardItems);
    }

    @Override
    public boolean setListData(List<BoardItem> boardItems) {
        // Keeps the caller's list itself, not a copy, so later changes by the caller also affect
        // the rows. The redraw is triggered here, and the method always returns true.
        this.boardItems = boardItems;
        notifyDataSetChanged();
        return true;
    }

    public void setArrangeMode(boolean arrangeMode) {
        this.arrangeMode = arrangeMode;
    }
    
    public boolean isArrangeMode() {
        return arrangeMode;
    }

    /**
     * Increments the board count of the first item whose picture id matches, then stops. No redraw
     * is triggered, so the new value appears on the next getView.
     */
    public void incrBoardCount(String pictureId) {
        for (BoardItem boardItem : boardItems) {
            Picture picture = (Picture) boardItem.getRelatedObject();
            if (picture != null && picture.get_id().equals(pictureId)) {
                picture.setBoardCount(picture.getBoardCount() + 1);
                boardItem.setRelatedObject(picture);
                break;
            }
        }
    }

    /**
     * Finds the first item whose picture id matches and stops there. Only when the vote or reply
     * count differs does it switch the item to newPicture and copy the counts and voted flag onto
     * the old object. A change in the voted flag alone is ignored. The method returns true when it
     * made a change, so the caller can refresh.
     */
    public boolean updateVoteReplyCount(Picture newPicture) {
        boolean valueChanged = false;
        for (BoardItem boardItem : boardItems) {
            Picture picture = (Picture) boardItem.getRelatedObject();
            if (picture == null || !picture.get_id().equals(newPicture.get_id())) {
                continue;
            }
            if (picture.getVoteCount() != newPicture.getVoteCount()
                    || picture.getReplyCount() != newPicture.getReplyCount()) {
                boardItem.setRelatedObject(newPicture);
                picture.setVoteCount(newPicture.getVoteCount());
                picture.setReplyCount(newPicture.getReplyCount());
                picture.setVoted(newPicture.isVoted());
                picture.setReplyCount(newPicture.getReplyCount());
                valueChanged = true;
            }
            break;
        }
        return valueChanged;
    }

    /**
     * Matches on BoardItem.getItemId, not on the related picture's id. Without a match,
     * remove(null) changes nothing unless the list holds a null entry. No redraw is triggered
     * here.
     */
    public void removeById(String pictureId) {
        BoardItem removed = null;
        for (BoardItem boardItem : boardItems) {
            if (boardItem.getItemId().equals(pictureId)) {
                removed = boardItem;
                break;
            }
        }
        boardItems.remove(removed);
    }

    /**
     * Caches one row's child views so rebinding does not repeat findViewById.
     */
    private class ViewHolder {
        CircleImageView avatarView;
        ImageView imageView;
        TextView nicknameView;
        TextView contentView;
        TextView voteCountView;
        ImageView voteButtonImage;
        TextView commentCountView;
        ImageView deleteButton;
        ImageView gifIndicator;
        TextView infoView;
        View marginView;
        View voteButton;
    }

}
