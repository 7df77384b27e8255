/*
 * Tests data queries on the fields of the finished vital-signs CRF against a local StudyServer.
 * Helpers log in as a role and make study 10001 current, open CrfInputActivity on its form tab
 * with the extras PatientFragment passes, find field widgets by name, and drive the long-press
 * bubble and QueryDialog. Server-side steps such as sending, replying and closing go straight
 * through TaskQuery or sendQuery, so a test can set up a query's state as one role and check the
 * screen as another. Results are checked both on the widget's cached message list and on the
 * server's queries for the field.
 */
package com.solmerel.edc.modules.patient.query;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.Message;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.QueryBatchOperate;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.solmerel.edc.R;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.ListQueryCallBack;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.http.taskiml.TaskQuery;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.modules.patient.crf.CrfInputActivity;
import com.solmerel.edc.modules.patient.query.view.QueryDialog;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data queries on the fields of a finished CRF (vital signs, patient 1001, study 10001). */
@RunWith(RobolectricTestRunner.class)
public class QueryJobTest {
    private static final int PATIENT = 1001;
    private static final int VISIT = 101;
    /**
     * CRF 1002 is the finished vital-signs CRF; rolesDecideTheBubbleEntriesAndTheCloseButton also
     * opens 1008, which is not finished.
     */
    private static final int CRF = 1002;
    private StudyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void dmSendsAQueryFromTheFieldBubble() throws Exception {
        // The DM account writes the query from the bubble of a field that has no queries yet.
        login("chenjie", "Cj123456");
        BaseFieldWidget height = field(openCrf(CRF), "身高");
        bubble(height, R.string.query_write);
        QueryDialog dialog = (QueryDialog) ShadowDialog.getLatestDialog();
        // this.find looks up a view in the dialog by id; TestSupport.find searches by text.
        this.<TextView>find(dialog, R.id.query_edit).setText("身高与上次访视不符");
        find(dialog, R.id.query_send).performClick();
        // The widget's list updates only after the server answers, so the test waits on its size.
        TestSupport.await(() -> height.getMsgList().size() == 1);

        assertEquals(text(R.string.tip_query_send_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, height.findViewById(R.id.widget_query_img).getVisibility());
        // The server's copy is read on its own: one query with the typed content and status 0.
        Message sent = queriesOf(height).get(0);
        assertEquals("身高与上次访视不符", sent.getQueryContent());
        assertEquals(0, sent.getStatus());
    }

    @Test
    public void openingTheCrfShowsTheQueriesTheServerHolds() throws Exception {
        // The query exists on the server before the CRF opens, so the widget can only have it from
        // loading.
        int queryId = sendQuery("Io_height", "请核实身高");
        login("zhangwei", "Zw123456");
        CrfInputActivity crf = openCrf(CRF);
        BaseFieldWidget height = field(crf, "身高");
        assertEquals(1, height.getMsgList().size());
        assertEquals(queryId, height.getMsgList().get(0).getId());
        assertEquals(View.VISIBLE, height.findViewById(R.id.widget_query_img).getVisibility());
        // Only the height field holds the query, so weight's query icon stays GONE.
        assertEquals(View.GONE, field(crf, "体重").findViewById(R.id.widget_query_img).getVisibility());
        // the reply entry appears in the bubble of a field with a query
        bubble(height, R.string.query_reply_action);
        assertEquals(text(R.string.query_status_wait_deal),
                this.<TextView>find(ShadowDialog.getLatestDialog(), R.id.query_status).getText().toString());

        // reloading the patient's queries replaces the cache instead of appending to it
        sendQuery("Io_weight", "请核实体重");
        // reloadQuery is asynchronous, so each pass of the wait clears the list and reads it again
        // instead of adding to earlier reads.
        QueryLoadManager.getIns().reloadQuery();
        List<Message> weight = new ArrayList<>();
        TestSupport.await(() -> {
            weight.clear();
            QueryLoadManager.getIns().getMsgByTFieldDataId(weight, field(crf, "体重").getFieldItemsEntity());
            return weight.size() == 1;
        });
        List<Message> heightQueries = new ArrayList<>();
        QueryLoadManager.getIns().getMsgByTFieldDataId(heightQueries, height.getFieldItemsEntity());
        // Height must still have exactly one query after the reload; a cache that appended would
        // give two.
        assertEquals(1, heightQueries.size());
    }

    @Test
    public void piRepliesAndTheHistoryShowsTheReply() throws Exception {
        sendQuery("Io_height", "请核实身高");
        login("zhangwei", "Zw123456");
        BaseFieldWidget height = field(openCrf(CRF), "身高");
        // Tapping the query icon opens the dialog directly, without going through the bubble.
        height.findViewById(R.id.widget_query_img).performClick();
        QueryDialog dialog = (QueryDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.query_status_wait_deal), this.<TextView>find(dialog, R.id.query_status).getText().toString());
        this.<TextView>find(dialog, R.id.query_edit).setText("已核实，原始记录为170");
        find(dialog, R.id.query_send).performClick();
        // The reply goes to the server asynchronously, so the test waits for the success toast
        // before checking.
        TestSupport.await(() -> text(R.string.tip_query_reply_success).equals(ShadowToast.getTextOfLatestToast()));

        // Both the server's query and the widget's cached message must move to status 1.
        assertEquals(1, queriesOf(height).get(0).getStatus());
        assertEquals(1, height.getMsgList().get(0).getStatus());
        // the history of the replied query lists the question with its reply
        height.findViewById(R.id.widget_query_img).performClick();
        // Reopening the dialog loads the history asynchronously, so the test waits until its
        // single row is there.
        ListView history = find(ShadowDialog.getLatestDialog(), R.id.query_history_list);
        TestSupport.await(() -> history.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so its texts can be read without laying out
        // the list.
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("请核实身高", ((TextView) row.findViewById(R.id.query_send_content)).getText().toString());
        assertEquals("已核实，原始记录为170", ((TextView) row.findViewById(R.id.query_reply_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.query_reply_content).getVisibility());
    }

    @Test
    public void dmReopensARepliedQueryAndCrcRepliesToTheReopenedOne() throws Exception {
        int queryId = sendQuery("Io_height", "请核实身高");
        login("zhangwei", "Zw123456");
        // The reply is posted as the PI and waited for, so the query is already replied to when
        // the DM opens it.
        TestSupport.post(cb -> TaskQuery.getInstance().replyQuery(queryId, "已核实", cb));

        login("chenjie", "Cj123456");
        BaseFieldWidget height = field(openCrf(CRF), "身高");
        height.findViewById(R.id.widget_query_img).performClick();
        QueryDialog dialog = (QueryDialog) ShadowDialog.getLatestDialog();
        // On a replied query the send button reads query_restart, so the DM's send reopens the
        // query instead of writing a new one.
        assertEquals(text(R.string.query_restart), this.<TextView>find(dialog, R.id.query_send).getText().toString());
        this.<TextView>find(dialog, R.id.query_edit).setText("请附原始记录");
        find(dialog, R.id.query_send).performClick();
        TestSupport.await(() -> text(R.string.tip_query_restart_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server's status for the reopened query becomes 5.
        assertEquals(5, queriesOf(height).get(0).getStatus());

        // Clearing QueryLoadManager's instance drops its cached queries, so the next role loads
        // them fresh from the server.
        TestSupport.setStatic(QueryLoadManager.class, "instance", null);
        login("liuna", "Ln123456");
        height = field(openCrf(CRF), "身高");
        height.findViewById(R.id.widget_query_img).performClick();
        dialog = (QueryDialog) ShadowDialog.getLatestDialog();
        // The site role sees the query_status_restart label and replies; the server returns it to
        // status 1 with the new reply text.
        assertEquals(text(R.string.query_status_restart), this.<TextView>find(dialog, R.id.query_status).getText().toString());
        this.<TextView>find(dialog, R.id.query_edit).setText("原始记录已上传");
        find(dialog, R.id.query_send).performClick();
        TestSupport.await(() -> text(R.string.tip_query_reply_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, queriesOf(height).get(0).getStatus());
        assertEquals("原始记录已上传", queriesOf(height).get(0).getReplyContent());
    }

    @Test
    public void senderClosesAQueryAfterConfirming() throws Exception {
        sendQuery("Io_height", "请核实身高");
        login("chenjie", "Cj123456");
        BaseFieldWidget height = field(openCrf(CRF), "身高");
        // Close is chosen in the bubble; the dialog's close button then asks for a 是 confirmation
        // before anything is sent.
        bubble(height, R.string.query_close);
        QueryDialog dialog = (QueryDialog) ShadowDialog.getLatestDialog();
        this.<TextView>find(dialog, R.id.query_edit).setText("已核实");
        find(dialog, R.id.query_close).performClick();
        click(ShadowDialog.getLatestDialog(), "是");
        // Once the query is closed the widget's list empties and the icon hides; the server keeps
        // the query with status 9.
        TestSupport.await(() -> height.getMsgList().isEmpty());

        assertEquals(text(R.string.tip_query_close_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, height.findViewById(R.id.widget_query_img).getVisibility());
        assertEquals(9, queriesOf(height).get(0).getStatus());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void rolesDecideTheBubbleEntriesAndTheCloseButton() throws Exception {
        // a site role may only reply: no entry on a field without queries, and one refusal toast
        login("liuna", "Ln123456");
        BaseFieldWidget height = field(openCrf(CRF), "身高");
        // For a site role, a long press on a field with no queries shows the permission toast
        // instead of a bubble.
        height.performLongClick();
        // Runs a second of looper time so that the long-press handling and its toast complete.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("没有操作质疑的权限", ShadowToast.getTextOfLatestToast());
        // Toasts are reset so that the count below counts only the toast that checkAuthSend shows.
        ShadowToast.reset();
        // checkAuthSend(true) returns false and shows exactly one toast, tip_author_fail_send.
        assertFalse(AuthManager.getIns().checkAuthSend(true));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(text(R.string.tip_author_fail_send), ShadowToast.getTextOfLatestToast());

        // a CRA sees write and close but no reply, and cannot close the DM's query
        sendQuery("Io_height", "请核实身高");
        // The cache is dropped again so that the CRA loads the query just sent by the DM.
        TestSupport.setStatic(QueryLoadManager.class, "instance", null);
        login("wangfang", "Wf123456");
        height = field(openCrf(CRF), "身高");
        // bubble returns the popup's view, so its other entries can still be checked after close
        // is tapped.
        View bubble = bubble(height, R.string.query_close);
        assertNotNull(TestSupport.find(bubble, text(R.string.query_write)));
        assertNull(TestSupport.find(bubble, text(R.string.query_reply_action)));
        // In the close dialog on the DM's query, the CRA's close button is INVISIBLE.
        assertEquals(View.INVISIBLE, find(ShadowDialog.getLatestDialog(), R.id.query_close).getVisibility());

        // a CRF not finished takes no queries
        field(openCrf(1008), "姓名").performLongClick();
        assertEquals(text(R.string.tip_author_fail_status), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalsReachTheUser() throws Exception {
        // the reply of a query closed meanwhile is refused by the server; the dialog says why
        int queryId = sendQuery("Io_height", "请核实身高");
        login("zhangwei", "Zw123456");
        // The PI opens the CRF first, so the widget caches the query while it is still open.
        BaseFieldWidget height = field(openCrf(CRF), "身高");
        login("chenjie", "Cj123456");
        QueryBatchOperate close = new QueryBatchOperate();
        close.setQueryIds(new int[]{queryId});
        // As the DM, the query is closed on the server with the batch code 9, the same status the
        // close test expects.
        TestSupport.post(cb -> TaskQuery.getInstance().queryOperateBatch(9, close, cb));
        login("zhangwei", "Zw123456");
        height.findViewById(R.id.widget_query_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        this.<TextView>find(dialog, R.id.query_edit).setText("已核实");
        // The reply goes to a query the server has already closed, and the server's refusal
        // contains 不能回复.
        find(dialog, R.id.query_send).performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("不能回复"));
        assertTrue(dialog.isShowing());
        // After the refusal the dialog stays open and the cached message keeps status 0.
        assertEquals(0, height.getMsgList().get(0).getStatus());
    }

    // ------------------------------------------------------------------ helpers

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * Logging in alone does not choose a study, so the study list is fetched and 10001 is made
     * current, as the home screen would.
     */
    private void login(String name, String password) throws Exception {
        TestSupport.login(name, password);
        List<Study> studies = new ArrayList<>();
        TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<Study> response, int id) {
                studies.addAll(response);
            }
        });
        // If the request fails, the list stays empty and this wait never succeeds.
        TestSupport.await(() -> !studies.isEmpty());
        for (Study s : studies) {
            if (s.getId() == 10001) RunDataIns.INS.getIns().setCurrentStudy(s);
        }
    }

    /** Opens a CRF of the first visit with the extras PatientFragment passes, on the form page. */
    private CrfInputActivity openCrf(int crfId) throws Exception {
        List<List<PatientCrfTree>> tree = new ArrayList<>();
        TaskCrf.getInstance().getPatientCrfTree(PATIENT, new MCallBack<List<PatientCrfTree>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<PatientCrfTree> response, int id) {
                tree.add(response);
            }
        });
        TestSupport.await(() -> !tree.isEmpty());
        // Only the first visit's CRFs are searched; crfId must be among them for the loop to stop
        // inside the list.
        List<PatientCrfTree> children = tree.get(0).get(0).getChildren();
        int child = 0;
        while (children.get(child).getAttributes().getId() != crfId) child++;
        // The StudyPatient extra gets a bare patient with only its id set.
        StudyPatient patient = new StudyPatient();
        patient.setId(PATIENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrfInputActivity.class)
                .putExtra("studyPatientId", PATIENT).putExtra("crfId", crfId).putExtra("visitId", VISIT)
                .putExtra("list", (Serializable) tree.get(0)).putExtra("parentPos", 0).putExtra("childPos", child)
                .putExtra("StudyPatient", patient);
        CrfInputActivity activity = Robolectric.buildActivity(CrfInputActivity.class, intent).setup().get();
        // tab_left switches to the form page, where the field widgets are drawn.
        activity.findViewById(R.id.tab_left).performClick();
        // field with a null name returns the first field widget, so this waits until any field is
        // drawn.
        TestSupport.await(() -> field(activity, null) != null);
        return activity;
    }

    /** The drawn field widget with this name (null: the first one), or null. */
    private static BaseFieldWidget field(CrfInputActivity activity, String name) {
        // Walks breadth first from the decor view by appending children to the list being
        // iterated; the first widget whose field name matches wins.
        List<View> all = new ArrayList<>();
        all.add(activity.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            // Widgets with no CRF field are skipped but still descended into.
            if (v instanceof BaseFieldWidget && ((BaseFieldWidget) v).getCrfField() != null
                    && (name == null || name.equals(((BaseFieldWidget) v).getCrfField().getFieldName()))) {
                return (BaseFieldWidget) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return null;
    }

    /** Long-presses the field, lets the pulse end and taps the bubble entry; returns the bubble. */
    private static View bubble(BaseFieldWidget field, int label) {
        field.performLongClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bubble is the latest popup window; an entry is found by its label, and the label's
        // parent is the view that takes the click.
        View bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) TestSupport.find(bubble, text(label)).getParent()).performClick();
        // Idling runs the work the entry's click posts, such as showing its dialog, before the
        // caller looks for it.
        shadowOf(getMainLooper()).idle();
        return bubble;
    }

    private static void click(Dialog dialog, String button) {
        // The confirmation button is found by its text in the dialog's views, and the looper is
        // idled so the click's work runs.
        TestSupport.find(dialog.getWindow().getDecorView(), button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(Dialog dialog, int id) {
        return (V) dialog.findViewById(id);
    }

    /** The server's queries on the field (T45). */
    private static List<Message> queriesOf(BaseFieldWidget field) throws Exception {
        List<List<Message>> out = new ArrayList<>();
        // The server is asked for the queries by the field's tFieldDataId from its saved item.
        TaskQuery.getInstance().getQueryByFieldDataId(field.getFieldItemsEntity().getTFieldDataId(), new ListQueryCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<Message> response, int id) {
                out.add(response);
            }
        });
        TestSupport.await(() -> !out.isEmpty());
        return out.get(0);
    }

    /** As the DM, sends a query on a saved field of the vital-signs CRF; returns its id. */
    private int sendQuery(String fieldId, String content) throws Exception {
        // Logs in as the DM, so every caller must log in again afterwards as the role it tests.
        login("chenjie", "Cj123456");
        List<List<CrfSection>> sections = new ArrayList<>();
        TaskCrf.getInstance().getCrfSectionList(PATIENT, CRF, VISIT, new ListCrfSectionCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<CrfSection> response, int id) {
                sections.add(response);
            }
        });
        TestSupport.await(() -> !sections.isEmpty());
        // fieldDataId stays 0 if the field id is not in the first section.
        int fieldDataId = 0;
        for (FieldItemsEntity it : sections.get(0).get(0).getFieldItems()) {
            if (fieldId.equals(it.getFieldId())) fieldDataId = it.getTFieldDataId();
        }
        // Copied into a local that is never reassigned so the lambda can capture it.
        int dataId = fieldDataId;
        // The server's result message carries the new query's id, which is parsed as an int and
        // returned.
        return Integer.parseInt(TestSupport.post(cb -> TaskQuery.getInstance().sendQuery(CRF, dataId, VISIT, content, cb))
                .getResultMessage());
    }
}
