/*
 * Form screen that sends an application to own the group whose id arrives as the "groupId" intent
 * extra. onCreate binds two text fields and wires the navigation bar's right button to apply,
 * which reads both fields and posts them through the group API.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.io.Serializable;

public class ApplyGroupOwnerActivity extends BaseActivity {
    private TextView selfIntroEdit;
    private TextView principleEdit;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_group_owner);

        // The self-introduction is read from the view with id nameEditText and the principle from
        // introEditText.
        selfIntroEdit = (TextView) findViewById(R.id.nameEditText);
        principleEdit = (TextView) findViewById(R.id.introEditText);
        groupId = getIntent().getStringExtra("groupId");

        ShareNaviBar shareNaviBar = (ShareNaviBar)findViewById(R.id.navi);
        shareNaviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply();
            }
        });
    }

    /**
     * Both fields only need non-null text, so empty strings are still sent. The form closes with
     * the success toast once the server accepts it; a failure shows why and leaves it open.
     */
    private void apply() {
        if (selfIntroEdit.getText() != null && principleEdit.getText() != null) {
            final String principle = principleEdit.getText().toString();
            final String selfIntro = selfIntroEdit.getText().toString();

            GroupAPI groupAPI = RetrofitAdapter.getInstance().create(GroupAPI.class);
            // Arguments go as group id, self-introduction, then principle, the reverse of the
            // order in which the strings were read above.
            groupAPI.applyGroupOwner(groupId, selfIntro, principle, new SimpleApiListener<Serializable>() {
                @Override
                protected void onApiSuccess(Serializable data) {
                    Toast.makeText(getApplicationContext(), "申请成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    // Prefers the server's description and falls back to a fixed message when it
                    // has none; the application context keeps the toast independent of this
                    // activity.
                    Toast.makeText(getApplicationContext(), error.getDescription() != null ? error.getDescription() : "申请失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
