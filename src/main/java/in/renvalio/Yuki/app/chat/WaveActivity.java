/*
 * Shows the activity_mine_wave layout and adds nothing else to BaseActivity; it binds no views and
 * handles no events.
 */
package in.renvalio.Yuki.app.chat;

import android.os.Bundle;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;

public class WaveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wave);
    }

}
