/*
 * Finishes itself as soon as BaseActivity's creation steps have run, showing nothing.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;

public class QuitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
