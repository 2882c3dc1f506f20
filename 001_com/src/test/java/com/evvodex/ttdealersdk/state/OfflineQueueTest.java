/*
 * Exercises the offline task queue. SimSubmitter stores registration, replacement and port-in
 * forms as tasks, TaskSqlHandler reads those tasks back directly, and DealerSDK.submitPendingTasks
 * sends one to the server started by StandInServer, reporting through OnTaskSubmitListener.
 * store() and submit() turn these asynchronous callbacks into return values by filling a one-slot
 * array and calling StandInServer.idleUntil until the slot is set. The server starts before each
 * test and stops after it, and the test's TaskSqlHandler is closed before the stop.
 */
package com.evvodex.ttdealersdk.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.evvodex.stubs.dealerserver.DealerServer;
import com.evvodex.ttdealersdk.StandInServer;
import com.evvodex.ttdealersdk.api.DealerApiTest;
import com.evvodex.ttdealersdk.entity.response.OfflineTaskSubmissionEntity;
import com.evvodex.ttdealersdk.entity.response.sql.TaskEntity;
import com.evvodex.ttdealersdk.task.TaskCallback;
import com.evvodex.ttdealersdk.task.TaskSqlHandler;
import com.evvodex.ttdealersdk.ttservice.DealerSDK;
import com.evvodex.ttdealersdk.ttservice.OnTaskSubmitListener;
import com.evvodex.ttdealersdk.util.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {

    private Activity activity;
    /**
     * This is a direct handle on the stored tasks, used to count and inspect them, since
     * getPendingTasks returns null here.
     */
    private TaskSqlHandler tasks;

    @Before
    public void setUp() throws Exception {
        // The server starts before the activity is built, so anything the SDK sends during a test
        // reaches it.
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tasks = new TaskSqlHandler(activity);
    }

    @After
    public void tearDown() {
        // The database handle is closed first, then the server is stopped.
        tasks.close();
        StandInServer.stop();
    }

    /** Queues the form through one of SimSubmitter's submit methods and waits until it is stored. */
    private <E> TaskEntity store(BiConsumer<E, TaskCallback> submit, E entity) throws InterruptedException {
        // A one-slot array is used because the anonymous callback can only write to effectively
        // final locals.
        TaskEntity[] stored = new TaskEntity[1];
        submit.accept(entity, new TaskCallback() {
            @Override
            public void onTaskReady(TaskEntity task) {
                stored[0] = task;
            }

            @Override
            public void onFailure() {
                fail("not stored");
            }
        });
        // The stored task is read only once idleUntil has seen onTaskReady fill the slot.
        StandInServer.idleUntil(() -> stored[0] != null);
        return stored[0];
    }

    /** Submits a stored task (an empty id: the next one) and waits for the listener. */
    private Object submit(String id) throws InterruptedException {
        // The outcome is either the entity from onTaskSuccess or a "code message" string from
        // onTasksFailed, so callers cast or compare according to which one they expect.
        Object[] outcome = new Object[1];
        DealerSDK.submitPendingTasks(activity, id, new OnTaskSubmitListener() {
            @Override
            public void onTaskSuccess(OfflineTaskSubmissionEntity submissionEntity) {
                outcome[0] = submissionEntity;
            }

            @Override
            public void onTasksFailed(int resultCode, String message) {
                // For example, FAILED followed by " Server error" when the server cannot be
                // reached.
                outcome[0] = resultCode + " " + message;
            }
        });
        StandInServer.idleUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void simSubmitterStoresTasksThatPendingTasksListsOnlyBehindTheGate() throws Exception {
        SimSubmitter submitter = SimSubmitter.getInstance();
        // The lambda adapts submitReplacement to the BiConsumer that store() takes. The 00000002
        // suffix reappears as the end of the SIM number 8960101200000002.
        TaskEntity replacement = store((e, c) -> submitter.submitReplacement(activity, e, c), DealerApiTest.replacement("00000002"));
        assertNull(DealerSDK.getPendingTasks(activity)); // init never passed the licence gate

        // What getPendingTasks lists behind the gate: every stored task.
        List<TaskEntity> stored = tasks.getAllTasks();
        assertEquals(1, stored.size());
        TaskEntity task = stored.get(0);
        assertEquals(replacement.getId(), task.getId());
        assertEquals("8960101200000002", task.getSimNo());
        assertEquals("D001", task.getUsername());
        assertEquals(1, task.getType());
        // Only the presence of the key and data entries is checked, not their content.
        JSONObject json = new JSONObject(task.getJSON());
        assertTrue(json.has("key") && json.has("data"));
    }

    @Test
    public void submitPendingTasksByIdAndNextSendsAndDeletesOnAReply() throws Exception {
        SimSubmitter submitter = SimSubmitter.getInstance();
        // The registration is stored first and the port-in second.
        TaskEntity registration = store((e, c) -> submitter.submitRegistration(activity, e, c), DealerApiTest.registration("00000006"));
        TaskEntity portIn = store((e, c) -> submitter.submitPortIn(activity, e, c), DealerApiTest.portIn("00000003"));

        // Submitting by id sends the port-in, even though the registration was stored earlier.
        OfflineTaskSubmissionEntity ported = (OfflineTaskSubmissionEntity) submit(portIn.getId());
        assertEquals(Constant.ResultCode.SUCCESSFUL, ported.getResultCode());
        assertEquals("8960101200000003", ported.getSimNo());
        // The submission reports the task's insert date as its created date.
        assertEquals(portIn.getInsertDate(), ported.getCreatedDate());
        // Only the registration is left.
        assertEquals(1, tasks.getAllTasks().size());

        // The next one: the server refuses the SIM in service; a refusal is a reply, so it is deleted too.
        OfflineTaskSubmissionEntity refused = (OfflineTaskSubmissionEntity) submit("");
        assertEquals(Constant.ResultCode.FAILED, refused.getResultCode());
        assertEquals("8960101200000006", refused.getSimNo());
        assertEquals("SIM 8960101200000006 is already in service", refused.getErrorDescription());
        assertEquals(0, tasks.getAllTasks().size());
        // getTask gives null once the task has been deleted.
        assertNull(tasks.getTask(registration.getId()));

        // With no listener the reply still deletes the task, so it is not sent again.
        TaskEntity replacement = store((e, c) -> submitter.submitReplacement(activity, e, c), DealerApiTest.replacement("00000002"));
        DealerSDK.submitPendingTasks(activity, replacement.getId(), null);
        // With a null listener there is no outcome to wait on, so the wait is for the store to
        // empty instead.
        StandInServer.idleUntil(() -> tasks.getAllTasks().isEmpty());
    }

    @Test
    public void aTaskIsKeptWhenTheServerCannotBeReached() throws Exception {
        TaskEntity replacement = store((e, c) -> SimSubmitter.getInstance().submitReplacement(activity, e, c), DealerApiTest.replacement("00000002"));
        DealerServer.stop(); // the proxy port now refuses connections
        // The failure comes back through onTasksFailed as the string built in submit().
        assertEquals(Constant.ResultCode.FAILED + " Server error", submit(replacement.getId()));
        // getNextTask still returns the same task, so a failed send leaves it queued.
        assertEquals(replacement.getId(), tasks.getNextTask().getId());
    }
}
