/*
 * Pages through the welcome screens, with one fragment per image path plus a final page that has
 * no image.
 */
package in.renvalio.Yuki.app.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class WelcomeAdapter extends FragmentPagerAdapter {
  private String[] files;

  public WelcomeAdapter(FragmentManager fm, String[] files) {
    super(fm);
    this.files = files;
  }

  @Override public Fragment getItem(int i) {
    String file = null;
    if (i < files.length) {
      file = files[i];
    }
    return WelcomeFragment.newInstance(file);
  }

  /**
   * Example: three paths give four pages, and getItem(3) passes null; a null array gives no pages.
   */
  @Override public int getCount() {
    return files == null ? 0 : files.length + 1;
  }
}
