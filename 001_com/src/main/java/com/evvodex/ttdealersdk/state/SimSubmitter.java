/*
 * Turns registration, replacement and port-in requests into TaskEntity records and has them
 * processed off the main thread. Each submit method builds a payload, pairs it with the SIM
 * number, staff login, task type code and insert date, and hands it to executeTask. Replacement
 * and port-in first encrypt the payload under a fresh AES key, which is itself RSA-encrypted.
 * executeTask shows a progress dialog, runs TaskSqlHandler.process in the background and reports
 * the outcome to the optional callback.
 */
package com.evvodex.ttdealersdk.state;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.api.PayloadBuilder;
import com.evvodex.ttdealersdk.entity.request.PortInEntity;
import com.evvodex.ttdealersdk.entity.request.SIMRegistrationEntity;
import com.evvodex.ttdealersdk.entity.request.SIMReplacementEntity;
import com.evvodex.ttdealersdk.entity.response.sql.TaskEntity;
import com.evvodex.ttdealersdk.task.TaskCallback;
import com.evvodex.ttdealersdk.task.TaskSqlHandler;
import com.evvodex.ttdealersdk.task.TaskType;
import com.evvodex.ttdealersdk.util.AesEncryptor;
import com.evvodex.ttdealersdk.util.Base64Encoder;
import com.evvodex.ttdealersdk.util.ProgressUtil;
import com.evvodex.ttdealersdk.util.RsaEncryptor;

import java.util.UUID;

import org.json.JSONObject;

public class SimSubmitter {

    private static SimSubmitter instance = null;

    public static synchronized SimSubmitter getInstance() {
        if(instance == null) {
            initInstance();
        }
        return instance;
    }

    public static void initInstance() {
            instance = new SimSubmitter();
    }

    /**
     * Runs one task through an AsyncTask. onPreExecute and onPostExecute run on the main thread
     * and doInBackground runs on a worker, so execute, and therefore every submit method, must be
     * called from the main thread. The lint suppression covers the anonymous task holding context
     * until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private void executeTask(final Context context, final TaskEntity taskEntity, final TaskCallback callback) {
        final TaskSqlHandler sqlHandler = new TaskSqlHandler(context);
        //noinspection deprecation
        (new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressUtil.ProgressDialogHelper.show(context);
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                ProgressUtil.ProgressDialogHelper.hide();
                // A null callback is allowed. The dialog is hidden in either case before any
                // callback runs.
                if(isSuccess){
                    if(callback != null) { callback.onTaskReady(taskEntity); }
                } else {
                    if(callback != null) { callback.onFailure(); }
                }
            }

            @Override
            protected Boolean doInBackground(Void ...params) {
                try{
                    // Any exception from processing is printed and turned into false, so the
                    // caller gets onFailure instead of a crash.
                    return sqlHandler.process(taskEntity);
                } catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
            }
        }).execute();

    }

    /**
     * Unlike the other two paths, this one stores the payload from PayloadBuilder as plain JSON
     * text, without the AES and RSA envelope.
     */
    public void submitRegistration(@NonNull final Context context, @NonNull final SIMRegistrationEntity simRegistrationEntity, final TaskCallback callback){
        try{
            // The prefix comes from a string resource and is joined with the entity's last eight
            // digits to form the task's SIM number.
            String first8Digit = context.getResources().getString(R.string.simreg_text_first_8_digit);
            JSONObject jsonObject = PayloadBuilder.buildRegistrationPayload(context,simRegistrationEntity);
            TaskEntity taskEntity = new TaskEntity()
                    .setSimNo(first8Digit + simRegistrationEntity.getLast8Digit())
                    .setUsername(simRegistrationEntity.getStaffLoginId())
                    .setType(TaskType.SIM_REGISTRATION.getCode())
                    .setJSON(jsonObject.toString())
                    .setInsertDate(simRegistrationEntity.getDate());
            executeTask(context,taskEntity,callback);
        } catch (Exception e){
            // Failures before executeTask are printed and reported to the callback.
            e.printStackTrace();
            if(callback != null) { callback.onFailure(); }
        }
    }

    public void submitReplacement(@NonNull final Context context, @NonNull final SIMReplacementEntity simReplacementEntity, final TaskCallback callback){
        try {
            String first8Digit = context.getResources().getString(R.string.simreg_text_first_8_digit);
            // The staff login id is passed as getJSON's partnerDealerCode argument. If getJSON
            // returns null, rawData.getBytes() below throws, and the catch reports failure.
            String rawData = simReplacementEntity.getJSON(first8Digit,simReplacementEntity.getStaffLoginId());

            // A random UUID stripped of its hyphens leaves 32 hex characters, used as the AES key
            // string for this request only.
            String aesKey = UUID.randomUUID().toString().replaceAll("-","");
            AesEncryptor aesEncryptor = new AesEncryptor(aesKey);
            // The AES key string is RSA-encrypted with PKCS#1 padding under the public key read
            // from the public.der asset, so the receiving side needs the matching private key to
            // recover it.
            byte[] key = new RsaEncryptor()
                    .loadPublicKey(context.getAssets().open("public.der"),"RSA")
                    .encrypt(aesKey,"RSA/NONE/PKCS1Padding");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] encData = aesEncryptor.encrypt(rawData.getBytes());

            // The stored payload is an envelope of two Base64 strings: key holds the encrypted AES
            // key, and data holds the encrypted request.
            JSONObject jObj = new JSONObject();
            jObj.put("key", Base64Encoder.encode(key));
            jObj.put("data", Base64Encoder.encode(encData));
            // The insert date comes from a separate getDate call, so it can differ from the date
            // inside the encrypted body.
            TaskEntity taskEntity = new TaskEntity()
                    .setSimNo(first8Digit + simReplacementEntity.getLast8Digit())
                    .setUsername(simReplacementEntity.getStaffLoginId())
                    .setType(TaskType.SIM_REPLACEMENT.getCode())
                    .setJSON(jObj.toString())
                    .setInsertDate(simReplacementEntity.getDate());

            executeTask(context,taskEntity,callback);
        } catch (Exception e){
            // Failures before executeTask are printed and reported to the callback.
            e.printStackTrace();
            if(callback != null) { callback.onFailure(); }
        }
    }

    /**
     * Follows the same steps as submitReplacement, using PortInEntity's JSON, staff login id and
     * date and the PORT_IN type code.
     */
    public void submitPortIn(@NonNull final Context context, @NonNull final PortInEntity portInEntity, final TaskCallback callback){
        try {
            String first8Digit = context.getResources().getString(R.string.simreg_text_first_8_digit);
            String rawData = portInEntity.getJSON(first8Digit,portInEntity.getStaffLoginId());

            String aesKey = UUID.randomUUID().toString().replaceAll("-","");
            AesEncryptor aesEncryptor = new AesEncryptor(aesKey);
            byte[] key = new RsaEncryptor()
                    .loadPublicKey(context.getAssets().open("public.der"),"RSA")
                    .encrypt(aesKey,"RSA/NONE/PKCS1Padding");
            byte[] encData = aesEncryptor.encrypt(rawData.getBytes());

            JSONObject jObj = new JSONObject();
            jObj.put("key", Base64Encoder.encode(key));
            jObj.put("data", Base64Encoder.encode(encData));
            TaskEntity taskEntity = new TaskEntity()
                    .setSimNo(first8Digit + portInEntity.getLast8Digit())
                    .setUsername(portInEntity.getStaffLoginId())
                    .setType(TaskType.PORT_IN.getCode())
                    .setJSON(jObj.toString())
                    .setInsertDate(portInEntity.getDate());

            executeTask(context,taskEntity,callback);
        } catch (Exception e){
            e.printStackTrace();
            if(callback != null) { callback.onFailure(); }
        }
    }


}
