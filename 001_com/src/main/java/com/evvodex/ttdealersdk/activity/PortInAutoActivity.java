/*
 * Port-in variant of the registration screen, built by overriding the parent's hooks. The parent's
 * onCreate calls setupServiceViews before bindViews, and its checkForm calls checkServiceFields
 * after the shared checks. On Next, the parent picks uploadForm when the network is up and
 * queueForm when it is not. Both paths send the PortInEntity built by buildPortIn from fields the
 * parent binds and fills from the scans.
 */
package com.evvodex.ttdealersdk.activity;

import android.widget.Toast;

import com.rey.material.widget.EditText;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.api.Callback;
import com.evvodex.ttdealersdk.api.DealerApi;
import com.evvodex.ttdealersdk.api.PayloadBuilder;
import com.evvodex.ttdealersdk.entity.request.PortInEntity;
import com.evvodex.ttdealersdk.entity.response.UploadEntity;
import com.evvodex.ttdealersdk.entity.response.sql.TaskEntity;
import com.evvodex.ttdealersdk.state.DocumentIntentHolder;
import com.evvodex.ttdealersdk.state.SimSubmitter;
import com.evvodex.ttdealersdk.task.TaskCallback;
import com.evvodex.ttdealersdk.util.ActivityResultHelper;
import com.evvodex.ttdealersdk.util.Base64Encoder;
import com.evvodex.ttdealersdk.util.CommonUtils;
import com.evvodex.ttdealersdk.util.Constant;

import org.json.JSONObject;

/**
 * Runs a port-in with the registration screen's scan, form and checks. Its own fields are the
 * number to port in and its current provider; the request goes to app/simPort online, or is
 * queued through SimSubmitter offline. Its document list has no MyTentera.
 */
public class PortInAutoActivity extends SIMRegistrationAutoActivity {

    /**
     * Bound in setupServiceViews, which runs before any check or submit reads them.
     */
    EditText portInNumberField, providerField;

    @Override
    void setupServiceViews() {
        // The parent's alternate-phone, preferred-number and OKU views are not bound here. This is
        // harmless because checkServiceFields, uploadForm and queueForm are all overridden, so
        // nothing reads them.
        setContentView(R.layout.activity_port_in_auto);
        setToolbarTitle(R.string.activity_port_in);

        portInNumberField = findViewById(R.id.auto_etPortInNumber);
        providerField = findViewById(R.id.auto_etProvider);
    }

    @Override
    boolean checkServiceFields() {
        // Reached only after every shared check in checkForm has passed. The number is validated
        // as typed, but buildPortIn stores it trimmed.
        if (!CommonUtils.isValidMobile(portInNumberField.getText().toString())) {
            return refuse(portInNumberField, getString(R.string.error_incorrect_mobile_number));
        }
        // The provider only needs some non-blank text. The null message makes refuse show the
        // empty-field snackbar.
        if (providerField.getText().toString().trim().length() == 0) {
            return refuse(providerField, null);
        }
        // Returning true lets checkForm go on to the identity photo and email-domain checks.
        return true;
    }

    /**
     * Unlike the registration entity, no MyTentera flag, alternate phone, OKU photos or blocked
     * number are set. The staff login ID is the partner dealer code from DocumentIntentHolder.
     */
    private PortInEntity buildPortIn() {
        PortInEntity portIn = new PortInEntity()
                .setLast8Digit(last8DigitField.getText().toString().trim())
                .setFullname(fullNameField.getText().toString().trim())
                .setIsMalaysian(isMalaysian)
                .setIsMale(maleButton.isChecked())
                .setDOB(dobField.getText().toString().trim())
                .setNationality(nationalityField.getText().toString().trim())
                .setAddress(addressField.getText().toString().trim())
                .setPostcode(postcodeField.getText().toString().trim())
                .setCountry(countryField.getText().toString().trim())
                .setState(stateField.getText().toString().trim())
                .setCity(cityField.getText().toString().trim())
                .setEMAIL(emailField.getText().toString().trim())
                .setPortInNumber(portInNumberField.getText().toString().trim())
                .setServiceProvider(providerField.getText().toString().trim())
                .setStaffLoginId(DocumentIntentHolder.getInstance().getDocumentIntent().getPartnerDealerCode())
                .setManual(false);

        // Only one identifier is sent. After a MyTentera scan the NRIC field holds the MyTentera
        // ID, so that value is what goes out as NIRC.
        if (isMalaysian) {
            portIn.setNIRC(nircField.getText().toString().trim());
        } else {
            portIn.setPassport(passportField.getText().toString().trim());
        }

        // checkForm has already refused an empty or null identityPhoto before either submit path
        // gets here.
        portIn.setImageOne(Base64Encoder.encode(identityPhoto));
        return portIn;
    }

    @Override
    void uploadForm() {
        // Kept final so the success branch can return this same entity as the SUCCESSFUL result.
        final PortInEntity portIn = buildPortIn();
        JSONObject body = PayloadBuilder.buildPortInPayload(this, portIn);

        DealerApi.simPort(this, body, new Callback<UploadEntity>() {
            @Override
            public void onSuccess(UploadEntity entity) {
                // SUCCESSFUL ends with the submitted entity. A "-500" code with a message ends with
                // result 2 and that message; any other refusal is shown and the form stays open.
                if (entity.getResultCode()) {
                    ActivityResultHelper.finishWithObject(activity, Constant.ResultCode.SUCCESSFUL, portIn, null);
                } else if (CommonUtils.hasText(entity.getMessage()) && "-500".equals(entity.getCode())) {
                    ActivityResultHelper.finishWithObject(activity, Constant.ResultCode.FAILED, null, entity.getMessage());
                } else {
                    Toast.makeText(activity, CommonUtils.hasText(entity.getMessage()) ? entity.getMessage() : getString(R.string.toast_unknown_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    void queueForm() {
        // Built once, both to queue and to hand back, so the result matches the queued data.
        final PortInEntity portIn = buildPortIn();

        SimSubmitter.getInstance().submitPortIn(this, portIn, new TaskCallback() {
            @Override
            public void onTaskReady(TaskEntity task) {
                // Result 3 marks a submission queued on the device rather than sent.
                ActivityResultHelper.finishWithObject(activity, Constant.ResultCode.OFFLINE_SERVICE, portIn, null);
            }

            @Override
            public void onFailure() {
                // The screen stays open on a queueing failure, so the user can press Next again.
                Toast.makeText(activity, getResources().getString(R.string.toast_unknown_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
