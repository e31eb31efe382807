/*
 * Shows one welcome image: newInstance stores the path in the arguments bundle, and onCreateView
 * reads it back and inflates the layout root as an ImageView.
 */
package in.renvalio.Yuki.app.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;

public class WelcomeFragment extends BaseFragment {
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Reading the path from the arguments keeps it when the fragment is re-created.
    String path = getArguments().getString("path");
    ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_welcome, container, false);
    // A null path, as on the adapter's final page, leaves the image view empty.
    if (path != null) {
      ImageLoader.getInstance().displayImage(path, imageView);
    }
    return imageView;
  }

  public static WelcomeFragment newInstance(String path) {
    Bundle args = new Bundle();
    args.putString("path", path);
    WelcomeFragment fragment = new WelcomeFragment();
    fragment.setArguments(args);
    return fragment;
  }
}
