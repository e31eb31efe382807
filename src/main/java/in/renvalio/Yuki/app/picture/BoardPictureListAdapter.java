/*
 * Turns a list of board items, each wrapping a Picture, into list rows for a two-column picture
 * board. Each row's image is sized from the picture's width and height and capped at half the
 * screen height. The row also shows content text, vote and reply counts, a GIF marker and, in
 * arrange mode, a delete button. Vote taps flip the picture's local vote state and count at once,
 * then send a vote or unvote request. The list comes in through setListData, and insert,
 * removeById, incrBoardCount and updateVoteReplyCount change it in place without calling
 * notifyDataSetChanged, so callers must refresh the view themselves.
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
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.DynamicHeightImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.Collections;
import java.util.List;

public class BoardPictureListAdapter extends StatefulEntityAdapter implements IHHListAdapter<BoardItem> {

    private PictrueAPI pictureAPI;
    /**
     * Pixel width of one column, which is half of the screen width minus a 24 dp margin term.
     */
    private int imageDisplayWidth;
    private List<BoardItem> boardItems;
    private Activity activity;
    /**
     * Width requested from the image URL, fixed at 324 in the constructor; the height requested is
     * derived from it per picture.
     */
    private int rawImageWidth;
    private int screenHeight;
    private static final int DEFAULT_IMAGE_HEIGHT = 300;
    /**
     * While true, every bound row shows its delete button; rows only pick up a change when they
     * are next bound.
     */
    private boolean arrangeMode;

    private LayoutInflater inflater;

    public BoardPictureListAdapter(Activity activity) {
        this.activity = activity;
        this.pictureAPI = RetrofitAdapter.getInstance().create(PictrueAPI.class);

        imageDisplayWidth = (ScreenUtil.getWidth()
                - DensityUtil.dip2px(activity, 24)) / 2;
        rawImageWidth = 324;
        screenHeight = ScreenUtil.getHeight();
        inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return boardItems == null ? 0 : boardItems.size();
    }

    @Override
    public Object getItem(int i) {
        return boardItems == null ? null : boardItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder viewHolder;
        // Rows whose tag is not a ViewHolder are inflated again rather than reused, so a plain
        // placeholder View returned below is never cast.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            view = inflater.inflate(R.layout.element_board_picture, null);
            viewHolder = createViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            // Undoes the visibility changes that an empty-content row makes, so a recycled row
            // does not keep another picture's layout.
            prepareForReuse(viewHolder);
        }

        BoardItem boardItem = (BoardItem) getItem(position);

        // Items with no picture, or pictures that fail validForDisplay for the current user, get
        // an empty View instead of a row.
        if (boardItem == null || boardItem.getRelatedObject() == null) {
            view = new View(activity);
            return view;
        }

        final Picture picture = (Picture) boardItem.getRelatedObject();

        if (!picture.validForDisplay(getCurrentUser())) {
            view = new View(activity);
            return view;
        }

        Image rawImage = picture.getImage();
        if (rawImage != null) {
            // Calculate aspect ratio according to width and height
            float aspectRatio = 1;
            // A missing or non-positive dimension keeps the ratio at 1, giving a square tile, and
            // logs the picture id.
            if (rawImage.getWidth() != null && rawImage.getWidth() > 0 && rawImage.getHeight() != null && rawImage.getHeight() > 0) {
                aspectRatio = rawImage.getWidth() * 1.0F / rawImage.getHeight();

                int calculatedHeight = (int) (imageDisplayWidth / aspectRatio);

                // Caps tall images at half the screen height. For example, with a 504 px column, a
                // 400x1200 image gives a ratio of 0.333 and a height of 1512. On a 1920 px screen
                // that is above 960, so the ratio becomes 504/960 = 0.525 and the URL height
                // becomes 324/0.525 ≈ 617.
                if (screenHeight != 0 && calculatedHeight > screenHeight / 2) {
                    int maxHeight = screenHeight / 2;
                    aspectRatio = imageDisplayWidth * 1.0F / maxHeight;
                }
            } else {
                Log.e("PictureListAdapter", "Picture image without width and height " + picture.get_id());
            }

            // Raw image height
            int rawImageHeight = (int) (rawImageWidth * 1.0F / aspectRatio);
            // The view's height follows from the ratio passed here, so the row is sized before the
            // image loads.
            viewHolder.imageView.setHeightRatio(1.0F / aspectRatio);

            ImageDisplayHelper.displayImage(picture.getImage().getUrl(rawImageWidth, rawImageHeight),
                    viewHolder.imageView, picture.getImage().isFirstTimeDisplay());
            // Only the first bind passes true to displayImage; every later bind of the same Image
            // passes false.
            picture.getImage().setFirstTimeDisplay(false);
        }

        // Content
        String contentString = boardItem.getContent(true) != null ?
                boardItem.getContent(true) :
                picture.getContent(true);
        // Board item content takes priority over the picture's own content. When both are empty,
        // the text is hidden and a margin view takes its place.
        if (contentString == null || contentString.length() == 0) {
            viewHolder.marginView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setVisibility(View.GONE);
        } else {
            viewHolder.contentView.setText(contentString);
        }

        // Vote Count
        setUpVoteButton(viewHolder, picture);
        // Register vote button
        final ViewHolder holder = viewHolder;
        // A new listener is set on each bind so the click acts on this row's current picture
        // rather than on the one bound before recycling.
        viewHolder.voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(activity).show("登录后才能点赞哦~");
                } else {
                    // The count changes locally right away and is not rolled back, because
                    // SimpleApiListener is given no callback here.
                    picture.setVoted(!picture.isVoted());
                    if (picture.isVoted()) {
                        pictureAPI.vote(picture.get_id(), new SimpleApiListener());
                        picture.setVoteCount(picture.getVoteCount() + 1);
                    } else {
                        pictureAPI.unvote(picture.get_id(), new SimpleApiListener());
                        picture.setVoteCount(picture.getVoteCount() - 1);
                    }
                    setUpVoteButton(holder, picture);
                }
            }
        });
        if (picture.getReplyCount() == 0) {
            viewHolder.commentCountView.setVisibility(View.GONE);
        } else {
            viewHolder.commentCountView.setText(String.valueOf(picture.getReplyCount()));
            viewHolder.commentCountView.setVisibility(View.VISIBLE);
        }

        if (rawImage != null && rawImage.isGif()) {
            viewHolder.gifIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gifIndicator.setVisibility(View.GONE);
        }

        viewHolder.commentCountView.setText(String.valueOf(picture.getReplyCount()));
        // Delete button visibility follows arrangeMode each time the row is bound.
        viewHolder.deleteButton.setVisibility(arrangeMode ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * A count of zero hides the number. The selected state of the heart image always mirrors
     * isVoted.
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

    /**
     * Brings a recycled row back to its default layout before getView binds new data.
     */
    private void prepareForReuse(ViewHolder viewHolder) {
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        viewHolder.contentView.setVisibility(View.VISIBLE);
        viewHolder.marginView.setVisibility(View.GONE);
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        DynamicHeightImageView imageView;
        TextView contentView;
        TextView voteCountView;
        ImageView voteButtonImage;
        View marginView;
        View voteButton;

        TextView commentCountView;
        ImageView deleteButton;

        ImageView gifIndicator;
    }

    /**
     * Looks up each child once when a row is inflated. The vote and comment counts are the views
     * with ids voteButton and commentButton, while voteContainer is the view that receives taps.
     */
    private ViewHolder createViewHolder(View view) {
        int tintColor = YukiApplication.getInstance().getResources().getColor(R.color.Orange);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (DynamicHeightImageView)view.findViewById(R.id.imageView);
        viewHolder.contentView = (TextView)view.findViewById(R.id.contentView);
        viewHolder.voteCountView = (TextView)view.findViewById(R.id.voteButton);
        viewHolder.voteButtonImage = (ImageView) view.findViewById(R.id.voteButtonImage);
        viewHolder.marginView = view.findViewById(R.id.marginView);
        viewHolder.voteButton = view.findViewById(R.id.voteContainer);
        viewHolder.commentCountView = (TextView)view.findViewById(R.id.commentButton);
        viewHolder.deleteButton = (ImageView) view.findViewById(R.id.deleteButton);
        viewHolder.gifIndicator = (ImageView) view.findViewById(R.id.gifIndicator);
        return viewHolder;
    }

    @Override
    public List<BoardItem> getListData() {
        // Callers get a read-only view of the list, so any change must go through this adapter's
        // methods.
        return Collections.unmodifiableList(boardItems);
    }

    @Override
    public boolean setListData(List<BoardItem> newData) {
        // The list is stored by reference rather than copied, so later insert or remove calls
        // change the caller's list too.
        boardItems = newData;
        notifyDataSetChanged();
        return true;
    }

    public void setArrangeMode(boolean isArrangeMode) {
        this.arrangeMode = isArrangeMode;
    }

    public boolean isArrangeMode() {
        return arrangeMode;
    }

    /**
     * Wraps the picture in a new picture-type BoardItem whose item id is the picture id. This does
     * nothing until setListData has supplied a list.
     */
    public void insert(int position, Picture picture) {
        if (boardItems != null) {
            BoardItem boardItem = new BoardItem();
            boardItem.setItemType(BoardItem.ITEM_TYPE_PICTURE);
            boardItem.setRelatedObject(picture);
            boardItem.setItemId(picture.get_id());
            boardItems.add(position, boardItem);
        }
    }

    /**
     * Only the first item whose picture id matches is updated. Items without a picture are
     * skipped.
     */
    public void incrBoardCount(String pictureId) {
        for (BoardItem item : boardItems) {
            Picture p = (Picture) item.getRelatedObject();
            if (p != null && p.get_id().equals(pictureId)) {
                p.setBoardCount(p.getBoardCount() + 1);
                break;
            }
        }
    }

    /**
     * Matches on the BoardItem's item id rather than on the related picture, and removes only the
     * first match.
     */
    public void removeById(String pictureId) {
        BoardItem toDelete = null;
        for (BoardItem item : boardItems) {
            if (item.getItemId().equals(pictureId)) {
                toDelete = item;
                break;
            }
        }
        boardItems.remove(toDelete);
    }

    /**
     * Copies fresh counts and vote state from a picture loaded elsewhere into the first displayed
     * item with the same id. It returns true only if the vote or reply count differed, and a
     * change in vote state alone is ignored.
     */
    public boolean updateVoteReplyCount(Picture picture) {
        boolean changed = false;
        for (BoardItem boardItem : boardItems) {
            Picture displayedPicture = (Picture) boardItem.getRelatedObject();
            if (displayedPicture == null || !displayedPicture.get_id().equals(picture.get_id())) {
                continue;
            }
            if (displayedPicture.getVoteCount() != picture.getVoteCount() || displayedPicture.getReplyCount() != picture.getReplyCount()) {
                changed = true;
                displayedPicture.setVoteCount(picture.getVoteCount());
                displayedPicture.setReplyCount(picture.getReplyCount());
                displayedPicture.setVoted(picture.isVoted());
                displayedPicture.setReplyCount(picture.getReplyCount());
            }
            break;
        }
        return changed;
    }
}
