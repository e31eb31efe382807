/*
 * Adapter that shows the boards of a picture from the list handed in by setBoards. It inflates
 * element_picture_board for new rows and fills the cover, name and count on each bind.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.view.BoardCover;

import java.util.ArrayList;
import java.util.List;

/**
 * The boards a picture was collected into: cover, name and picture count per row.
 */
public class PictureBoardListAdapter extends BaseAdapter {
    private Activity activity;
    private List<Board> boards = new ArrayList<Board>();

    public PictureBoardListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged after setting it.
     */
    public void setBoards(List<Board> boards) {
        this.boards = boards;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not asked for rows.
        return boards == null ? 0 : boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row keeps the layout's params.
            convertView = activity.getLayoutInflater().inflate(R.layout.element_picture_board, parent, false);
        }
        Board board = boards.get(position);
        ((BoardCover) convertView.findViewById(R.id.boardCover)).setUp(board);
        ((TextView) convertView.findViewById(R.id.boardNameView)).setText(board.getName());
        ((TextView) convertView.findViewById(R.id.countView)).setText(board.getPicCount() + "张图");
        return convertView;
    }
}
