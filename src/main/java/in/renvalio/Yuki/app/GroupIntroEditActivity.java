/*
 * Edits a group's introduction on the username-edit layout. initView reads a Group from the
 * "group" extra and fills the EditText with its intro; the navi bar's save button calls saveIntro.
 * saveIntro trims the text and rejects an empty value with a toast; otherwise it sends
 * updateGroupInfo with the group id, the group's current icon URL and the new text, then closes on
 * success or shows the error description on failure.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.view.ShareNaviBar;

public class GroupIntroEditActivity extends BaseActivity {

    private EditText nameEditText;
    private Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_username_edit);

        initView();
    }

    private void initView() {
        ShareNaviBar navi = (ShareNaviBar) findViewById(R.id.navi);
        navi.setTitle(getString(R.string.modifyGroup));

        navi.setRightText(getString(R.string.save));
        navi.setRightTextVisible(true);
        navi.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIntro();
            }
        });


        nameEditText = (EditText) findViewById(R.id.nameEdit);
        nameEditText.setHint("在这里输入小组简介");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The group arrives as an extra under "group"; if it is absent, the screen closes at once
        // without showing an editor.
        group = (Group) bundle.get("group");

        if (group != null) {
            nameEditText.setText(group.getIntro());
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void saveIntro() {
        String name = nameEditText.getText().toString().trim();

        // Because of the trim, whitespace-only input such as "   " becomes "" and is refused with
        // the same toast as empty input.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.nameNullInvalid), Toast.LENGTH_SHORT).show();
        } else {
            GroupAPI groupAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(GroupAPI.class);
            // Sends the existing icon URL unchanged alongside the new intro; group.getIcon() must
            // not be null here.
            groupAPI.updateGroupInfo(group.get_id(), group.getIcon().getUrl(), name, new BaseApiListener<Group>() {
                @Override
                protected void onApiSuccess(Group data) {
                    showToast(getString(R.string.saveSuccess));
                    finish();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    showToast(getString(R.string.saveFailure) + error.getDescription());
                }
            });
        }
    }

}
