/*
 * Entry point of the SDK, built from static methods over two shared fields: isInit, which init
 * sets, and the task-store handler mSqlHandler. init must run first. Online, it has DealerApi
 * check the API key and return a Microblink license. Offline, it reuses the license stored by the
 * last successful online init. simRegister, simReplacement and portIn write the dealer code and a
 * service category into DocumentIntentHolder, then open PermissionActivity for a result. Stored
 * tasks are listed through TaskSqlHandler and submitted by parsing their JSON, posting it to the
 * DealerApi call for their type code, reporting through OnTaskSubmitListener and deleting the row
 * once the server answers.
 */
package com.evvodex.ttdealersdk.ttservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.microblink.blinkid.MicroblinkSDK;
import com.microblink.blinkid.intent.IntentDataTransferMode;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.api.ApiConfig;
import com.evvodex.ttdealersdk.api.Callback;
import com.evvodex.ttdealersdk.api.DealerApi;
import com.evvodex.ttdealersdk.activity.PermissionActivity;
import com.evvodex.ttdealersdk.type.RegistrationMode;
import com.evvodex.ttdealersdk.entity.response.InitEntity;
import com.evvodex.ttdealersdk.entity.response.OfflineTaskSubmissionEntity;
import com.evvodex.ttdealersdk.entity.response.PendingTaskEntity;
import com.evvodex.ttdealersdk.entity.response.UploadEntity;
import com.evvodex.ttdealersdk.entity.response.sql.TaskEntity;
import com.evvodex.ttdealersdk.state.DocumentIntentHolder;
import com.evvodex.ttdealersdk.task.TaskSqlHandler;
import com.evvodex.ttdealersdk.util.CommonUtils;
import com.evvodex.ttdealersdk.util.Constant;
import com.evvodex.ttdealersdk.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealerSDK {

    private static final String TAG = DealerSDK.class.getCanonicalName();
    /**
     * Gate checked by every public method except submitPendingTasks. It is false until an init
     * succeeds, and every failed init sets it back to false.
     */
    private static boolean isInit;
    /**
     * Replaced by each getPendingTasks and submitPendingTasks call. The submit callbacks delete
     * through whichever instance it holds when they run, not the one that loaded the task.
     */
    private static TaskSqlHandler mSqlHandler;

    /**
     * The environment flag is set before any branch, so it applies even when init fails. The
     * returned instance carries no state; success is known only from isInit and the listener.
     * Online, isInit, the header and the license change only inside the DealerApi callback.
     */
    public static synchronized DealerSDK init(final Activity activity, final String apiKey, boolean isProductionEnvironment, final OnInitResultListener listener) {
        ApiConfig.useProduction = isProductionEnvironment;
        // Read before the network check but used only by the offline branch.
        final String license = PreferenceHelper.getString(activity, Constant.Preferences.OFFLINE_DATA);
        if (CommonUtils.isNetworkAvailable(activity)) {
            DealerApi.init(activity, apiKey, new Callback<InitEntity>() {
                @Override
                public void onSuccess(InitEntity entity) {
                    // A false result code counts as a failed init, and the server's message is
                    // passed on unchanged.
                    if (entity.getResultCode()) {
                        // Initialisation counts only when both keys came back non-empty, and the
                        // listener is told whether it did.
                        isInit = CommonUtils.isNotEmpty(entity.getMircroBlinkLicenseKey()) && CommonUtils.isNotEmpty(entity.getApiKey());
                        // The header uses the caller's apiKey, not the one returned. Header and
                        // license are applied and stored even when isInit just came out false
                        // because one returned key was empty.
                        setHeader(apiKey);
                        // Storing the key here is what lets a later offline init succeed.
                        setMicroblinkLicenseKey(activity, entity.getMircroBlinkLicenseKey());
                        if (listener != null) {
                            listener.onInitResult(isInit, entity.getMessage());
                        }
                    } else {
                        isInit = false;
                        if (listener != null) {
                            listener.onInitResult(false, entity.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // No server reply at all, so the SDK's generic error text replaces a server
                    // message.
                    isInit = false;
                    if (listener != null) {
                        listener.onInitResult(false, activity.getString(R.string.error_unknown));
                    }
                }
            });
        } else {
            // Offline: fall back to the license key stored from the last successful init
            if (CommonUtils.isNotEmpty(apiKey) && CommonUtils.isNotEmpty(license)) {
                // Both values must be non-empty. For example, a valid apiKey on a device that
                // never completed an online init has no stored license and ends with isInit false.
                isInit = true;
                setHeader(apiKey);
                setMicroblinkLicenseKey(activity, license);
            } else {
                isInit = false;
                Log.e(TAG, activity.getString(R.string.init_api_message));
            }
            if (listener != null) {
                // On offline success the listener gets an empty message rather than null.
                listener.onInitResult(isInit, isInit ? "" : activity.getString(R.string.init_api_message));
            }
        }
        return new DealerSDK();
    }

    /**
     * With no init or an empty dealer code, this only logs, so the caller's activity gets no
     * result for this request.
     */
    public static void simRegister(Activity activity, String partnerDealerCode) {
        if (isInit) {
            if (CommonUtils.isNotEmpty(partnerDealerCode)) {
                // Written into the shared holder before the launch. The values stay there until
                // another call overwrites them.
                DocumentIntentHolder.getInstance()
                        .getDocumentIntent()
                        .setPartnerDealerCode(partnerDealerCode)
                        .setServiceCategories(RegistrationMode.SIM_REG_AUTO);

                // The outcome comes back to the caller's onActivityResult under
                // SCAN_DOCUMENT_REQUEST_CODE.
                activity.startActivityForResult(new Intent(activity, PermissionActivity.class), Constant.RequestCode.SCAN_DOCUMENT_REQUEST_CODE);
            } else {
                Log.e(TAG, activity.getString(R.string.error_invalid_partner_dealer_code));
            }
        } else {
            Log.e(TAG, activity.getString(R.string.init_api_message));
        }
    }

    /**
     * Same checks and launch as simRegister; only the service category differs.
     */
    public static void simReplacement(Activity activity, String partnerDealerCode) {
        if (isInit) {
            if (CommonUtils.isNotEmpty(partnerDealerCode)) {
                DocumentIntentHolder.getInstance()
                        .getDocumentIntent()
                        .setPartnerDealerCode(partnerDealerCode)
                        .setServiceCategories(RegistrationMode.SIM_REPLACEMENT_AUTO);

                activity.startActivityForResult(new Intent(activity, PermissionActivity.class), Constant.RequestCode.SCAN_DOCUMENT_REQUEST_CODE);
            } else {
                Log.e(TAG, activity.getString(R.string.error_invalid_partner_dealer_code));
            }
        } else {
            Log.e(TAG, activity.getString(R.string.init_api_message));
        }
    }

    /**
     * Same checks and launch as simRegister, with the port-in category.
     */
    public static void portIn(Activity activity, String partnerDealerCode) {
        if (isInit) {
            if (CommonUtils.isNotEmpty(partnerDealerCode)) {
                DocumentIntentHolder.getInstance()
                        .getDocumentIntent()
                        .setPartnerDealerCode(partnerDealerCode)
                        .setServiceCategories(RegistrationMode.PORT_IN_AUTO);

                activity.startActivityForResult(new Intent(activity, PermissionActivity.class), Constant.RequestCode.SCAN_DOCUMENT_REQUEST_CODE);
            } else {
                Log.e(TAG, activity.getString(R.string.error_invalid_partner_dealer_code));
            }
        } else {
            Log.e(TAG, activity.getString(R.string.init_api_message));
        }
    }

    /**
     * Returns null when init has not succeeded, and an empty list when init has succeeded but
     * nothing is stored. The database is read in both cases.
     */
    public static List<PendingTaskEntity> getPendingTasks(Context context) {
        PendingTaskEntity pendingTaskEntity;
        List<PendingTaskEntity> pendingTaskEntityList = new ArrayList<>();
        mSqlHandler = new TaskSqlHandler(context);
        List<TaskEntity> tasks = mSqlHandler.getAllTasks();
        if (isInit) {
            if (CommonUtils.hasItems(tasks)) {
                for (TaskEntity e : tasks) {
                    pendingTaskEntity = new PendingTaskEntity()
                            .setId(e.getId())
                            .setInsertDate(e.getInsertDate())
                            .setSimNo(e.getSimNo())
                            .setServiceType(getServiceType(e.getType()));
                    pendingTaskEntityList.add(pendingTaskEntity);
                }
            }
            return pendingTaskEntityList;
        } else {
            Log.e(TAG, context.getString(R.string.init_api_message));
        }
        return null;
    }

    /**
     * Submits the task with this id, or the next stored task when the id is empty. An unknown type
     * code sends no callback.
     */
    public static void submitPendingTasks(final Activity activity, String id, final OnTaskSubmitListener submitListener) {
        mSqlHandler = new TaskSqlHandler(activity);
        TaskEntity entity;
        if (CommonUtils.isNotEmpty(id)) {
            // A non-empty id selects that exact task; otherwise the store decides which task comes
            // next.
            entity = mSqlHandler.getTask(id);
        } else {
            entity = mSqlHandler.getNextTask();
        }
        // A missing task or one with empty JSON is reported as FAILED with the no-record message.
        if (entity != null && CommonUtils.isNotEmpty(entity.getJSON())) {
            // Case values match the TaskType codes: 0 registration, 1 replacement, 2 port-in.
            switch (entity.getType()) {
                case 0:
                    submitRegistration(activity, entity, submitListener);
                    break;
                case 1:
                    submitReplacement(activity, entity, submitListener);
                    break;
                case 2:
                    submitPortIn(activity, entity, submitListener);
                    break;
            }
        } else {
            Log.e(TAG, activity.getString(R.string.error_no_record));
            if (submitListener != null) {
                submitListener.onTasksFailed(Constant.ResultCode.FAILED, activity.getString(R.string.error_no_record));
            }
        }
    }

    private static void submitRegistration(Activity activity, final TaskEntity task, final OnTaskSubmitListener submitListener) {
        try {
            JSONObject taskJson = new JSONObject(task.getJSON());
            DealerApi.simRegister(activity, taskJson, new Callback<UploadEntity>() {
                @Override
                public void onSuccess(UploadEntity entity) {
                    if (submitListener != null) {
                        OfflineTaskSubmissionEntity offlineEntity = new OfflineTaskSubmissionEntity()
                                .setSimNo(task.getSimNo())
                                .setCreatedDate(task.getInsertDate());
                        // A rejection by the server still arrives through onTaskSuccess, with
                        // FAILED and the server's message in the entity.
                        if (entity.getResultCode()) {
                            offlineEntity.setResultCode(Constant.ResultCode.SUCCESSFUL);
                        } else {
                            offlineEntity.setResultCode(Constant.ResultCode.FAILED)
                                    .setErrorDescription(entity.getMessage());
                        }
                        submitListener.onTaskSuccess(offlineEntity);
                    }
                    // Runs after the listener, even when there is no listener, and whether the
                    // server accepted or rejected the task. Only onFailure leaves the row stored
                    // for another attempt.
                    mSqlHandler.deleteTask(task.getId());
                }

                @Override
                public void onFailure() {
                    if (submitListener != null) {
                        // A fixed message, since no server response is available here.
                        submitListener.onTasksFailed(Constant.ResultCode.FAILED, "Server error");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as submitRegistration, but posts through DealerApi.simReplace.
     */
    private static void submitReplacement(Activity activity, final TaskEntity task, final OnTaskSubmitListener submitListener) {
        try {
            JSONObject taskJson = new JSONObject(task.getJSON());
            DealerApi.simReplace(activity, taskJson, new Callback<UploadEntity>() {
                @Override
                public void onSuccess(UploadEntity entity) {
                    if (submitListener != null) {
                        OfflineTaskSubmissionEntity offlineEntity = new OfflineTaskSubmissionEntity()
                                .setSimNo(task.getSimNo())
                                .setCreatedDate(task.getInsertDate());
                        if (entity.getResultCode()) {
                            offlineEntity.setResultCode(Constant.ResultCode.SUCCESSFUL);
                        } else {
                            offlineEntity.setResultCode(Constant.ResultCode.FAILED)
                                    .setErrorDescription(entity.getMessage());
                        }
                        submitListener.onTaskSuccess(offlineEntity);
                    }
                    mSqlHandler.deleteTask(task.getId());
                }

                @Override
                public void onFailure() {
                    if (submitListener != null) {
                        submitListener.onTasksFailed(Constant.ResultCode.FAILED, "Server error");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as submitRegistration, but posts through DealerApi.simPort.
     */
    private static void submitPortIn(Activity activity, final TaskEntity task, final OnTaskSubmitListener submitListener) {
        try {
            JSONObject taskJson = new JSONObject(task.getJSON());
            DealerApi.simPort(activity, taskJson, new Callback<UploadEntity>() {
                @Override
                public void onSuccess(UploadEntity entity) {
                    if (submitListener != null) {
                        OfflineTaskSubmissionEntity offlineEntity = new OfflineTaskSubmissionEntity()
                                .setSimNo(task.getSimNo())
                                .setCreatedDate(task.getInsertDate());
                        if (entity.getResultCode()) {
                            offlineEntity.setResultCode(Constant.ResultCode.SUCCESSFUL);
                        } else {
                            offlineEntity.setResultCode(Constant.ResultCode.FAILED)
                                    .setErrorDescription(entity.getMessage());
                        }
                        submitListener.onTaskSuccess(offlineEntity);
                    }
                    mSqlHandler.deleteTask(task.getId());
                }

                @Override
                public void onFailure() {
                    if (submitListener != null) {
                        submitListener.onTasksFailed(Constant.ResultCode.FAILED, "Server error");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getServiceType(int type) {
        // Any code other than 0 or 1 falls through to the last label. For example, 1 gives "Sim
        // Replacement" and 7 gives "Port In".
        return (type == 0) ? "Sim Registration" : ((type == 1) ? "Sim Replacement" : "Port In");
    }

    private static void setMicroblinkLicenseKey(Activity activity, String key) {
        try {
            // The key is stored before the SDK call, so it stays stored even if Microblink throws
            // while applying it.
            PreferenceHelper.putString(activity, Constant.Preferences.OFFLINE_DATA, key);
            MicroblinkSDK.setLicenseKey(key, activity.getApplicationContext());
            MicroblinkSDK.setIntentDataTransferMode(IntentDataTransferMode.PERSISTED_OPTIMISED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setHeader(String apiKey) {
        // Builds a new map each call, so any earlier headers are dropped and only the apiKey entry
        // remains.
        ApiConfig.headers = new HashMap<>();
        ApiConfig.headers.put(Constant.Key.Common.APIKEY, apiKey);
    }

    public static void applyHerogoDetails(Activity activity, String herogoDetails) {
        if (isInit) {
            // Stored on the shared document intent only after a successful init; otherwise the
            // value is dropped and only logged.
            DocumentIntentHolder.getInstance().getDocumentIntent().setHerogoValidateIccidReqBody(herogoDetails);
        } else {
            Log.e(TAG, activity.getString(R.string.init_api_message));
        }
    }
}
