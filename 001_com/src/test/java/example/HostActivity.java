/*
 * Builds a plain screen in code and writes each step both to it and to standard output through
 * show(). onCreate calls DealerSDK.init with StandInServer's API key. Only inside init's callback
 * does useTheSdk call getPendingTasks, submitPendingTasks, applyHerogoDetails and the three flows,
 * so none of them runs before init has answered. initAnswered is set just before those calls, and
 * onActivityResult prints each flow's codes as the flow returns.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvodex.ttdealersdk.StandInServer;
import com.evvodex.ttdealersdk.entity.response.OfflineTaskSubmissionEntity;
import com.evvodex.ttdealersdk.ttservice.DealerSDK;
import com.evvodex.ttdealersdk.ttservice.OnTaskSubmitListener;

/**
 * The host app of the example: one screen that initialises the dealer SDK and, once init has
 * answered, calls the SDK's other public methods as a host app would, showing what each gives back.
 */
public class HostActivity extends Activity {

    /**
     * This dealer code is passed to each of the three flows.
     */
    private static final String DEALER_CODE = "D001";

    /**
     * Created in onCreate before the first show() call, which would fail without it.
     */
    private TextView answers;
    /**
     * Left package-private so that HostAppExample in the same package can poll it before drawing
     * the screen.
     */
    boolean initAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setPadding(24, 24, 24, 24);
        screen.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("Dealer host app");
        title.setTextSize(22);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.rgb(0, 90, 160));
        title.setPadding(16, 16, 16, 16);
        answers = new TextView(this);
        answers.setTextSize(13);
        answers.setTextColor(Color.DKGRAY);
        screen.addView(title);
        screen.addView(answers);
        setContentView(screen);

        // This is printed before init is called, so the log reads in call order.
        show("DealerSDK.init(" + StandInServer.API_KEY + ", staging)");
        DealerSDK.init(this, StandInServer.API_KEY, false, (isSuccess, message) -> {
            show("  init answered: " + isSuccess + ", \"" + message + "\"");
            // Set before useTheSdk runs, so a poller sees that init has answered even while the
            // calls below are still being made.
            initAnswered = true;
            useTheSdk();
        });
    }

    private void useTheSdk() {
        show("DealerSDK.getPendingTasks()");
        show("  = " + DealerSDK.getPendingTasks(this));
        show("DealerSDK.submitPendingTasks(next)");
        // The null id asks for the next task, as the printed label says.
        DealerSDK.submitPendingTasks(this, null, new OnTaskSubmitListener() {
            @Override
            public void onTaskSuccess(OfflineTaskSubmissionEntity submission) {
                show("  task " + submission.getSimNo() + ": result " + submission.getResultCode() + " " + submission.getErrorDescription());
            }

            @Override
            public void onTasksFailed(int resultCode, String message) {
                show("  tasks failed: " + resultCode + " " + message);
            }
        });
        show("DealerSDK.applyHerogoDetails({})");
        // An empty JSON object is passed as the details.
        DealerSDK.applyHerogoDetails(this, "{}");
        show("DealerSDK.simRegister(" + DEALER_CODE + ")");
        // This call, simReplacement and portIn each report their outcome through onActivityResult.
        DealerSDK.simRegister(this, DEALER_CODE);
        show("DealerSDK.simReplacement(" + DEALER_CODE + ")");
        DealerSDK.simReplacement(this, DEALER_CODE);
        show("DealerSDK.portIn(" + DEALER_CODE + ")");
        DealerSDK.portIn(this, DEALER_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are printed as raw numbers.
        show("  flow " + requestCode + " returned " + resultCode);
    }

    private void show(String line) {
        // append keeps the earlier lines, so the screen ends up showing the whole log.
        answers.append(line + "\n");
        System.out.println(line);
    }
}
