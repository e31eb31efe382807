/*
 * Lists boards for picking one, with an extra first row that offers to create a new board. Every
 * row uses the same layout: position 0 shows an add icon and label, and position n shows board n-1
 * with its cover, name and picture count. A ViewHolder kept in the view's tag lets recycled rows
 * skip view lookups.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.view.BoardCover;

import java.util.ArrayList;
import java.util.List;

public class BoardListChooseAdapter extends BaseAdapter{

    private Activity activity;
    private LayoutInflater inflater;
    private List<Board> boards = new ArrayList<>();

    public BoardListChooseAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    public void setBoards(List<Board> boards) {
        // A null argument keeps the current list, so boards is never null.
        if (boards != null) {
            this.boards = boards;
        }
    }

    // The first row is the "add new board" entry
    @Override
    public int getCount() {
        // With three boards the count is 4: row 0 is the add entry and rows 1 to 3 map to boards 0
        // to 2.
        return boards.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifted by one for the add row; position 0 would ask for index -1, so it must not be
        // requested (getView never does).
        return boards.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_board_choose, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets both icon and cover visibility, because a recycled row may arrive in
        // the other state.
        if (position == 0) {
            viewHolder.imageView.setImageResource(R.drawable.add_board_icon);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(activity.getString(R.string.boardAddNew));
            // INVISIBLE rather than GONE keeps the cover's space, so the add row keeps the same
            // layout as board rows.
            viewHolder.boardCover.setVisibility(View.INVISIBLE);
            // Clears any count left over from a recycled board row.
            viewHolder.countView.setText("");
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.boardCover.setVisibility(View.VISIBLE);
            Board board = (Board)getItem(position);
            viewHolder.boardCover.setUp(board);
            viewHolder.nameView.setText(board.getName());
            viewHolder.countView.setText(board.getPicCount() + "张图");
        }

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.boardCover)
        BoardCover boardCover;

        @Bind(R.id.imageView)
        ImageView imageView;

        @Bind(R.id.nameView)
        TextView nameView;

        @Bind(R.id.countView)
        TextView countView;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

}
