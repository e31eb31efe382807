/*
 * A screen with no members; everything it does comes from BaseActivity.
 */
package in.renvalio.Yuki.app.video;

import in.renvalio.Yuki.app.BaseActivity;

public class VideoUploadManagerActivity extends BaseActivity {
}
