/*
 * Shows one page of emotion strings in a grid and passes the tapped string to a listener.
 * newInstance puts the list and the listener straight into fields. onCreateView then binds the
 * layout, builds an EmotionAdapter over that list and routes item clicks to the listener. The
 * adapter reads the host activity in its constructor, so it can only be built while the fragment
 * is attached, which holds inside onCreateView.
 */
package in.renvalio.Yuki.app.emotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.List;

public class EmotionFragment extends BaseFragment {
    @Bind(R.id.gridView)
    GridView gridView;
    /**
     * Kept in a plain field rather than in the arguments bundle. A fragment re-created by the
     * framework therefore has it null, and the adapter's getCount treats null as zero items.
     */
    private List<String> emotions;

    private EmotionAdapter emotionAdapter;

    private OnEmotionClickListener onEmotionClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion, container, false);
        ButterKnife.bind(this, view);

        emotionAdapter = new EmotionAdapter();
        emotionAdapter.setEmotions(emotions);
        gridView.setAdapter(emotionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener may be null, for example when neither newInstance nor the setter
                // supplied one. Taps are then ignored.
                if (onEmotionClickListener != null) {
                    // Each adapter item is the emotion string itself, so toString hands the
                    // listener that exact text.
                    onEmotionClickListener.onClick(parent.getAdapter().getItem(position).toString());
                }
            }
        });

        return view;
    }

    public void setOnEmotionClickListener(OnEmotionClickListener onEmotionClickListener) {
        this.onEmotionClickListener = onEmotionClickListener;
    }

    public static EmotionFragment newInstance(List<String> emotions, OnEmotionClickListener onEmotionClickListener) {
        EmotionFragment emotionFragment = new EmotionFragment();
        emotionFragment.emotions = emotions;
        emotionFragment.onEmotionClickListener = onEmotionClickListener;

        return emotionFragment;
    }

    public interface OnEmotionClickListener {
        void onClick(String emotion);
    }

    class EmotionAdapter extends BaseAdapter {
        private List<String> emotions;
        private LayoutInflater inflater;
        private int itemHeight;

        public void setEmotions(List<String> emotions) {
            this.emotions = emotions;
        }

        public EmotionAdapter() {
            inflater = getActivity().getLayoutInflater();
            // The fixed row height of 54 dp is converted to pixels once and reused for every row.
            itemHeight = DensityUtil.dip2px(getActivity().getApplicationContext(), 54);
        }

        @Override
        public int getCount() {
            return emotions == null ? 0 : emotions.size();
        }

        @Override
        public Object getItem(int position) {
            return emotions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String emotion = (String) getItem(position);
            // Each call inflates a new row rather than reusing convertView. It then forces full
            // width and the fixed height so all grid cells line up.
            View view = inflater.inflate(R.layout.item_emotion, parent, false);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(param);

            TextView textView = (TextView) view.findViewById(R.id.emotionView);
            textView.setText(emotion);

            return view;
        }
    }
}
