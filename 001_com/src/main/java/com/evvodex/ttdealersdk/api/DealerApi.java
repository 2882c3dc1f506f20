/*
 * Sends the dealer SDK's HTTP calls through the shared ApiClient and reports the outcome to a
 * caller-supplied Callback. Each method builds its URL with ApiConfig.buildUrl. Every method
 * except init shows the shared progress dialog first and attaches ApiConfig.headers, and each
 * result handler hides that dialog before doing anything else. On success the response is parsed
 * into the matching entity and passed to onSuccess. On failure an error dialog with an Okay button
 * is shown unless the activity is finishing, and then onFailure is called; the two GET calls hand
 * this work to separate listener classes whose Okay button also finishes the activity.
 */
package com.evvodex.ttdealersdk.api;

import android.app.Activity;
import android.content.DialogInterface;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.docs.DocumentType;
import com.evvodex.ttdealersdk.entity.request.InitRequest;
import com.evvodex.ttdealersdk.entity.response.DesiredMSISDNListEntity;
import com.evvodex.ttdealersdk.entity.response.InitEntity;
import com.evvodex.ttdealersdk.entity.response.OkDocEntity;
import com.evvodex.ttdealersdk.entity.response.RegisterSimNumberEntity;
import com.evvodex.ttdealersdk.entity.response.UploadEntity;
import com.evvodex.ttdealersdk.util.DocumentUiHelper;
import com.evvodex.ttdealersdk.util.ProgressUtil;

import org.json.JSONObject;

public class DealerApi {

    /**
     * Sends the app's package name, the given API key and the platform label as the POST body. No
     * headers are attached and no progress dialog is shown here, yet the handler below still calls
     * the shared hide().
     */
    public static void init(Activity activity, String apiKey, Callback<InitEntity> callback) {
        InitRequest initRequest = new InitRequest()
                .setAppId(activity.getPackageName())
                .setApiKey(apiKey)
                .setPlatform("Android");

        String url = ApiConfig.buildUrl("app/init");

        ApiClient.getInstance()
                .newRequest()
                .POST(new Container(url)
                        .setRequestBody(initRequest)
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean result, Container container, Geeksone geeksone, Exception error) {
                                // Hidden before branching, so the dialog is closed on both paths
                                // before the caller's callback runs.
                                ProgressUtil.ProgressDialogHelper.hide();

                                if (result) {
                                    // Parsed only when the call succeeded; with a null callback
                                    // the entity is simply dropped.
                                    InitEntity initEntity = geeksone.getClazz(InitEntity.class);

                                    if (callback != null) callback.onSuccess(initEntity);
                                } else {
                                    // Skips the dialog when the activity is already finishing;
                                    // onFailure below still runs in that case.
                                    if (!activity.isFinishing()) {
                                        ProgressUtil.createErrorDialog(activity, activity.getString(R.string.error_unknown))
                                                .setPositiveButton(activity.getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Only closes the dialog; unlike the error dialogs
                                                        // of the two GET calls, this one leaves the activity
                                                        // open.
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }

                                    if (callback != null) callback.onFailure();
                                }
                            }
                        }));
    }


    /**
     * Looks up the number for an ICCID with a GET, passing the ICCID to buildUrl to fill the %s in
     * the path pattern. The result is handled by RegisterSimNumberCallback.
     */
    public static void getSimNumber(final Activity activity, String iccid, final Callback<RegisterSimNumberEntity> callback) {
        String url = ApiConfig.buildUrl("app/simNumber/%s",iccid);

        // Shown before the request is queued; whichever result path runs, the listener hides it
        // again.
        ProgressUtil.ProgressDialogHelper.show(activity);

        ApiClient.getInstance()
                .newRequest()
                .GET(new Container(url)
                        .setHeaders(ApiConfig.headers)
                        .setOnResult(new RegisterSimNumberCallback(callback, activity)));
    }

    /**
     * Fetches preferred numbers for a state value placed into the path. PreferNumberCallback
     * parses the response as DesiredMSISDNListEntity.
     */
    public static void getPreferNumber(final Activity activity, String state, final Callback<DesiredMSISDNListEntity> callback) {
        String url = ApiConfig.buildUrl("app/preferNumber/%s",state);

        // Shown here and hidden by PreferNumberCallback once any result arrives.
        ProgressUtil.ProgressDialogHelper.show(activity);

        ApiClient.getInstance()
                .newRequest()
                .GET(new Container(url)
                        .setHeaders(ApiConfig.headers)
                        .setOnResult(new PreferNumberCallback(callback, activity)));
    }

    /**
     * Posts the caller-built JSON unchanged with ApiConfig.headers. simReplace and simPort below
     * follow exactly the same steps against their own paths.
     */
    public static void simRegister(final Activity activity, JSONObject jsonObject, final Callback<UploadEntity> callback) {
        String url = ApiConfig.buildUrl("app/simReg");

        ProgressUtil.ProgressDialogHelper.show(activity);

        ApiClient.getInstance()
                .newRequest()
                .POST(new Container(url)
                        .setHeaders(ApiConfig.headers)
                        .setRequestBody(jsonObject)
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean result, Container container, Geeksone geeksone, Exception error) {
                                ProgressUtil.ProgressDialogHelper.hide();

                                // Parsed before the result check, so parsing runs on failure too,
                                // even though only onSuccess ever receives the entity.
                                UploadEntity uploadEntity = geeksone.getClazz(UploadEntity.class);

                                if (result) {
                                    if (callback != null) callback.onSuccess(uploadEntity);
                                } else {
                                    // Same guard as in init: on a finishing activity the dialog is
                                    // skipped but onFailure is still called.
                                    if (!activity.isFinishing()) {
                                        ProgressUtil.createErrorDialog(activity, activity.getString(R.string.error_unknown))
                                                .setPositiveButton(activity.getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }

                                    if (callback != null) callback.onFailure();
                                }
                            }
                        }));
    }

    /**
     * Same request and result flow as simRegister; only the path differs.
     */
    public static void simReplace(final Activity activity, JSONObject jsonObject, final Callback<UploadEntity> callback) {
        String url = ApiConfig.buildUrl("app/simRepl");

        ProgressUtil.ProgressDialogHelper.show(activity);

        ApiClient.getInstance()
                .newRequest()
                .POST(new Container(url)
                        .setHeaders(ApiConfig.headers)
                        .setRequestBody(jsonObject)
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean result, Container container, Geeksone geeksone, Exception error) {
                                ProgressUtil.ProgressDialogHelper.hide();

                                // As in simRegister, the entity is built before the result check
                                // and is used only on success.
                                UploadEntity uploadEntity = geeksone.getClazz(UploadEntity.class);

                                if (result) {
                                    if (callback != null) callback.onSuccess(uploadEntity);
                                } else {
                                    if (!activity.isFinishing()) {
                                        ProgressUtil.createErrorDialog(activity, activity.getString(R.string.error_unknown))
                                                .setPositiveButton(activity.getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }

                                    if (callback != null) callback.onFailure();
                                }
                            }
                        }));
    }

    /**
     * Same request and result flow as simRegister; only the path differs.
     */
    public static void simPort(final Activity activity, JSONObject jsonObject, final Callback<UploadEntity> callback) {
        String url = ApiConfig.buildUrl("app/simPort");

        ProgressUtil.ProgressDialogHelper.show(activity);

        ApiClient.getInstance()
                .newRequest()
                .POST(new Container(url)
                        .setHeaders(ApiConfig.headers)
                        .setRequestBody(jsonObject)
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean result, Container container, Geeksone geeksone, Exception error) {
                                ProgressUtil.ProgressDialogHelper.hide();

                                // Built on both paths but handed on only on success, matching the
                                // other upload calls.
                                UploadEntity uploadEntity = geeksone.getClazz(UploadEntity.class);

                                if (result) {
                                    if (callback != null) callback.onSuccess(uploadEntity);
                                } else {
                                    if (!activity.isFinishing()) {
                                        ProgressUtil.createErrorDialog(activity, activity.getString(R.string.error_unknown))
                                                .setPositiveButton(activity.getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }

                                    if (callback != null) callback.onFailure();
                                }
                            }
                        }));
    }

    /**
     * Posts document data for validation, and first swaps the shared progress message for a text
     * that names the document type. The text is built from the verifying_document string resource.
     */
    public static void validateId(final Activity activity, DocumentType documentType, JSONObject jsonObject, final Callback<OkDocEntity> callback) {
        String url = ApiConfig.buildUrl("app/okayDoc/validateID");

        // Display name of the type, substituted into the progress message below.
        String docTypeName = DocumentUiHelper.getDocumentTypeName(documentType);

        // Stored in a static field on the shared helper before show(). Nothing in this class
        // resets it, so dialogs shown later by the other calls may keep this text.
        ProgressUtil.ProgressDialogHelper.message = String.format(activity.getString(R.string.verifying_document), docTypeName);
        ProgressUtil.ProgressDialogHelper.show(activity);

        ApiClient.getInstance()
                .newRequest()
                .POST(new Container(url)
                        .setHeaders(ApiConfig.headers)
                        .setRequestBody(jsonObject)
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean result, Container container, Geeksone geeksone, Exception error) {
                                // Hidden before parsing, so the dialog closes even on the failure
                                // path.
                                ProgressUtil.ProgressDialogHelper.hide();

                                // Parsed before the result check, as in the upload calls.
                                OkDocEntity okDocEntity = geeksone.getClazz(OkDocEntity.class);

                                if (result) {
                                    if (callback != null) callback.onSuccess(okDocEntity);
                                } else {
                                    if (!activity.isFinishing()) {
                                        ProgressUtil.createErrorDialog(activity, activity.getString(R.string.error_unknown))
                                                .setPositiveButton(activity.getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }

                                    if (callback != null) callback.onFailure();
                                }
                            }
                        }));

    }

}
