/*
 * Borderless dialog that asks the user to pick one reason, or type another, and sends it to the
 * server. ShopQueryView holds five reason checkboxes and an "other" checkbox that act as a single
 * choice, and the text field shows only while "other" is checked. Submitting builds the answer
 * with getContent and sends it through ProductAPI. A successful send records a "query" flag in
 * shared preferences and closes the dialog, while a failed one only closes it.
 */
package in.renvalio.Yuki.app.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.misc.ScreenUtil;

public class ShopQueryDialog extends Dialog {

    public ShopQueryDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ShopQueryView(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);

        // The close button lives in the view set above, so this lookup must come after
        // setContentView.
        findViewById(R.id.query_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtil.disableFor2Seconds(v);
                dismiss();
            }
        });
    }

    /**
     * An inner, non-static class so the API callbacks can dismiss the enclosing dialog.
     */
    class ShopQueryView extends RelativeLayout {

        @Bind({R.id.query_reason1, R.id.query_reason2, R.id.query_reason3, R.id.query_reason4, R.id.query_reason5})
        CheckBox reasons[];

        @Bind(R.id.other_reason)
        CheckBox otherReason;

        @Bind(R.id.other_reason_edit)
        EditText editText;

        @OnClick(R.id.query_submit)
        public void onSubmitClick(View v) {
            ScreenUtil.disableFor2Seconds(v);
            String content = getContent();
            // An empty answer, meaning nothing is checked or "other" is checked with blank text,
            // sends nothing.
            if (!TextUtils.isEmpty(content))
                submit(content);
        }

        public ShopQueryView(Context context) {
            super(context);
            init();
        }

        public ShopQueryView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ShopQueryView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            LayoutInflater.from(this.getContext()).inflate(R.layout.view_shop_query_dialog, this);
            ButterKnife.bind(this, this);
            // onCheckedChangeListener is a field initializer, which Java runs before the
            // constructor body calls init, so it is already set here.
            for (int i = 0; i < reasons.length; i++) {
                reasons[i].setOnCheckedChangeListener(onCheckedChangeListener);
            }
            otherReason.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        // Makes the reasons act as a single choice; "other" also toggles the text field
        public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // unSelectAll re-enters this listener for each box that was checked, including
                // this one, but those nested calls only uncheck. The box is then restored with the
                // listener detached so it doesn't fire again. Checking a reason therefore leaves
                // it as the only checked box, and its unchecking of "other" hides the text field.
                unSelectAll();
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(isChecked);
                buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
                if (buttonView == otherReason)
                    editText.setVisibility(isChecked ? VISIBLE : GONE);
            }
        };

        public void unSelectAll() {
            for (int i = 0; i < reasons.length; i++)
                reasons[i].setChecked(false);
            otherReason.setChecked(false);
        }

        private void submit(String content) {
            RetrofitAdapter.getInstance().create(ProductAPI.class).updateQueryResult(content, new BaseApiListener<Void>() {
                @Override
                protected void onApiSuccess(Void aVoid) {
                    // The preferences file is named after this class, and the "query" flag is
                    // written only on success.
                    SharedPreferences preferences = YukiApplication.getInstance().getSharedPreferences(ShopQueryView.class.getSimpleName(), Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("query", true).apply();
                    ShopQueryDialog.this.dismiss();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    ShopQueryDialog.this.dismiss();
                }
            });
        }

        public String getContent() {
            // With "other" checked, the typed text wins, prefixed with a fixed label. Otherwise
            // the first checked reason's label is returned, so reason 3 checked gives that
            // checkbox's text.
            if (!otherReason.isChecked()) {
                for (int i = 0; i < reasons.length; i++) {
                    if (reasons[i].isChecked())
                        return reasons[i].getText().toString();
                }
            } else {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    return "其它:" + editText.getText().toString();
                }
            }
            return "";
        }

    }

}
