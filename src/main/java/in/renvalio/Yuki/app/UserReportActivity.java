/*
 * Shows a fixed list of five report reasons between a title header and a free-text reason footer.
 * The user ticks one reason, then taps the navigation bar's right button to report the item named
 * by the targetId intent extra. The item click listener keeps selectedUserReport as the one ticked
 * entry and opens the keyboard on the footer only for the "other" reason. The submit listener
 * reads that selection and the footer text. On success the screen closes shortly after; on failure
 * it stays open for a retry.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.UserReport;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.UserReportReasonView;
import in.renvalio.Yuki.view.UserReportTitleView;

import java.io.Serializable;

public class UserReportActivity extends BaseActivity {
	@Bind(R.id.navi)
    ShareNaviBar navi;
	@Bind(R.id.listView)
	PageListView listView;

	private UserReport[] userReports;
	private UserReportAdapter adapter;
	private UserReport selectedUserReport;
	
	private UserReportReasonView userReportReasonView;
	private String targetId;
	private int targetType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_report);
		ButterKnife.bind(this);
		
		targetId = getIntent().getStringExtra("targetId");
		// When the caller passes no targetType, the report is sent as a post report.
		targetType = getIntent().getIntExtra("targetType", UserReportAPI.TARGET_TYPE_POST);
		
		navi.setRightText("提交");
		navi.setRightTextVisible(true);
		navi.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a targetId the button tap does nothing and shows no message.
				if(targetId != null) {
					if(selectedUserReport != null) {
						// The footer's text is sent for every reason type, not only for "other",
						// together with the target id and type and the selected reason's type.
						RetrofitAdapter.getInstance().create(UserReportAPI.class).report(targetId, targetType, selectedUserReport.getType(), userReportReasonView.getReason(), new BaseApiListener<Serializable>() {
							@Override
							protected void onApiSuccess(Serializable object) {
								// The toast and finish() are scheduled 200 ms after the server accepts the report.
								listView.postDelayed(new Runnable() {
									@Override
									public void run() {
										showToast("举报成功！", true);
										finish();
									}
								}, 200);
							}

							@Override
							protected void onApiFailure(ApiErrorMessage message) {
								showToast("举报失败，请重试");
							}
						});
					} else {
						showToast("请选择举报理由");
					}
				}
			}
		});
		
		UserReportTitleView userReportTitleView = new UserReportTitleView(this);
		// The header is added as not selectable, so tapping the title never reaches the item
		// listener below.
		listView.addHeaderView(userReportTitleView, null, false);
		
		userReportReasonView = new UserReportReasonView(this);
		listView.addFooterView(userReportReasonView, null, false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the adapter the list view hands in, not the adapter
				// field, so the position is resolved against the adapter that also counted the
				// header row.
				UserReport userReport = (UserReport) parent.getAdapter().getItem(position);
				
				// Unticking the previous pick first keeps at most one reason ticked. Re-tapping
				// the ticked item clears it and sets it again, so it stays ticked. Tapping a
				// different item unticks the old one and ticks the new one.
				if(selectedUserReport != null) {
					selectedUserReport.setIsChecked(false);
				}
				userReport.setIsChecked(!userReport.isChecked());
				selectedUserReport = userReport;
				
				// type 5 ("other") needs a free-text reason
				if(selectedUserReport.getType() == 5) {
					userReportReasonView.show();
					userReportReasonView.getReasonTextView().requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the
					// else branch and onPause do.
					imm.showSoftInput(userReportReasonView.getReasonTextView(), InputMethodManager.SHOW_FORCED);
				} else {
					userReportReasonView.hide();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(userReportReasonView.getReasonTextView().getWindowToken(), 0);
				}
				// Only the model objects' checked flags changed, so the adapter must redraw the
				// rows to show the new tick marks.
				adapter.notifyDataSetChanged();
			}
		});
		
		// The order of this array is the order of the rows on screen.
		userReports = new UserReport[5];
		
		UserReport userReport = new UserReport();
		userReport.setType(UserReportAPI.REPORT_TYPE_PORN);
		userReport.setTypeString("色情低俗");
		userReports[0] = userReport;
		
		userReport = new UserReport();
		userReport.setType(UserReportAPI.REPORT_TYPE_BLOODY);
		userReport.setTypeString("暴力血腥");
		userReports[1] = userReport;
		
		userReport = new UserReport();
		userReport.setType(UserReportAPI.REPORT_TYPE_DIRTY);
		userReport.setTypeString("脏话");
		userReports[2] = userReport;
		
		userReport = new UserReport();
		userReport.setType(UserReportAPI.REPORT_TYPE_AD);
		userReport.setTypeString("广告骚扰");
		userReports[3] = userReport;
		
		userReport = new UserReport();
		userReport.setType(UserReportAPI.REPORT_TYPE_OTHER);
		userReport.setTypeString("其他");
		userReports[4] = userReport;
		
		// The whole list is built in memory, so the paging footer is hidden rather than left
		// showing as loading.
		listView.hideLoadingFooter();
		adapter = new UserReportAdapter(this);
		listView.setAdapter(adapter);
		adapter.add(userReports);
	}

	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides a keyboard that SHOW_FORCED may have left open, so it does not stay on screen
		// after this activity leaves the foreground.
		imm.hideSoftInputFromWindow(userReportReasonView.getReasonTextView().getWindowToken(), 0);
	}
	
}
