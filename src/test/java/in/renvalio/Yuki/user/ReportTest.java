/*
 * Opens UserReportActivity with a targetId and targetType 6 and picks a reason row. It presses the
 * right navigation text and finds the stored report in /api/v2/user_report by targetId. Each test
 * uses its own targetId, so reports from other tests never match. The stored type is one more than
 * the index passed to choose: index 1 gives "2" and index 4 gives "5".
 */
package in.renvalio.Yuki.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.UserReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Reporting, as a reply's menu opens it (targetId and targetType 6): a chosen reason is sent, no
 * choice is refused, and "其他" sends the typed reason.
 */
@RunWith(YukiTestRunner.class)
public class ReportTest {

    private static Activity openReport(String targetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserReportActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetType", 6);
        return Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();
    }

    private static void choose(Activity report, int reason) {
        ListView list = (ListView) report.findViewById(R.id.listView);
        // Counts reasons from the first row after the headers; with one header, reason 1 clicks
        // list position 2. A null view is passed, so the click depends only on the list's item
        // click listener.
        list.performItemClick(null, list.getHeaderViewsCount() + reason, 0);
    }

    /** The report the server stored for targetId, or null. */
    private static JsonObject stored(String targetId) {
        // Answers null when result is missing, is not an array, or has no element with a matching
        // targetId.
        JsonElement result = UserTestSupport.get("/api/v2/user_report").getAsJsonObject().get("result");
        if (result != null && result.isJsonArray()) {
            for (JsonElement e : result.getAsJsonArray()) {
                if (targetId.equals(e.getAsJsonObject().get("targetId").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void chosenReasonIsSent() {
        final Activity report = openReport("user-reply-1");
        choose(report, 1);
        report.findViewById(R.id.naviRightText).performClick();

        // The report is sent asynchronously, so the server list is polled until it holds this
        // target.
        TestServer.await(() -> stored("user-reply-1") != null);
        JsonObject sent = stored("user-reply-1");
        assertEquals("6", sent.get("targetType").getAsString());
        assertEquals("2", sent.get("type").getAsString());
        // Runs main-looper work posted up to 300 ms ahead, so a delayed close has happened before
        // isFinishing and the toast are checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(report.isFinishing());
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noChoiceIsRefusedAndOtherSendsTypedReason() {
        final Activity report = openReport("user-reply-2");
        // Sending with no reason chosen shows the prompt and keeps the screen open.
        report.findViewById(R.id.naviRightText).performClick();
        assertTrue(TestViews.texts(report).contains("请选择举报理由"));
        assertFalse(report.isFinishing());

        // Index 4 is the 其他 row. Choosing it reveals reasonTextView, whose text is sent as the
        // reason with type 5.
        choose(report, 4);
        EditText reason = (EditText) report.findViewById(R.id.reasonTextView);
        assertEquals(android.view.View.VISIBLE, reason.getVisibility());
        reason.setText("刷屏");
        report.findViewById(R.id.naviRightText).performClick();

        TestServer.await(() -> stored("user-reply-2") != null);
        assertEquals("5", stored("user-reply-2").get("type").getAsString());
        assertEquals("刷屏", stored("user-reply-2").get("reason").getAsString());
    }
}
