/*
 * Feeds a list with board rows showing cover, name and picture count, and shows a delete button
 * only on boards owned by the signed-in user. Rows are recycled through a ViewHolder kept in the
 * view's tag. Each delete button carries its Board in its own tag, so one shared listener serves
 * every row. A delete first asks for confirmation, then calls the board API, and on success
 * removes the board from the list and refreshes the rows.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BoardAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.DeleteAlertHelper;
import in.renvalio.Yuki.view.BoardCover;

import java.util.ArrayList;
import java.util.List;

public class BoardListAdapter  extends BaseAdapter {

    /**
     * Holds the exact list passed to setBoards, not a copy, so a caller keeping that list sees the
     * removals made by delete.
     */
    private List<Board> boards = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Read once in the constructor, so a sign-in change after construction does not change which
     * rows offer delete.
     */
    private User currentUser;

    public BoardListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.currentUser =  DataReader.getInstance().getCurrentUser();
    }

    public List<Board> getBoards() {
        return boards;
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier board is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_board, null);
            viewHolder = new ViewHolder(convertView);
            // Keeping the holder in the tag lets recycled rows skip the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Board board = (Board)getItem(position);
        viewHolder.boardNameView.setText(board.getName());
        // The count is followed by a fixed suffix, e.g. 12 pictures gives "12张图".
        viewHolder.countView.setText(board.getPicCount() + "张图");

        viewHolder.boardCover.setUp(board);

        // Only the board's owner gets a delete button
        if (currentUser != null && currentUser.equals(board.getUser())) {
            // The tag is set again on every bind so the shared listener deletes the board now
            // shown, not the one a recycled row showed before.
            viewHolder.deleteBtn.setTag(board);
            viewHolder.deleteBtn.setOnClickListener(onDeleteClickListener);
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            // Hiding matters here because a recycled row may still show the button from another
            // owner's board.
            viewHolder.deleteBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setBoards(List<Board> boards) {
        // Callers must pass a non-null list; getCount and getItem read it directly.
        this.boards = boards;
    }

    class ViewHolder {
        @Bind(R.id.boardCover)
        BoardCover boardCover;

        @Bind(R.id.boardNameView)
        TextView boardNameView;

        @Bind(R.id.countView)
        TextView countView;

        @Bind(R.id.deleteBtn)
        Button deleteBtn;

        private ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Rows without a tagged board are ignored.
            if (v == null || v.getTag() == null) {
                return;
            }
            DeleteAlertHelper.deleteWithAlert(activity, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                    //noinspection ConstantConditions
                    final Board board = (Board)v.getTag();
                    BoardAPI boardAPI = RetrofitAdapter.getInstance(true).create(BoardAPI.class);
                    boardAPI.delete(board.get_id(), new SimpleApiListener<Board>() {
                        @Override
                        protected void onApiSuccess(Board data) {
                            // List.remove(Object) finds the board by equals, the rows are redrawn,
                            // and the dialog is dismissed only in this success callback.
                            boards.remove(board);
                            notifyDataSetChanged();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
            });

        }
    };
}
