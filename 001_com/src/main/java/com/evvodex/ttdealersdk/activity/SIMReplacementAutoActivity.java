/*
 * Runs a dealer SIM replacement form that is filled from scans and then submitted or queued.
 * onCreate either takes card data that is already read and opens the camera for a photo, or turns
 * the document type into a scan mode for startScan. Identity results come back through
 * onActivityResult and go through validateScannedDocument, fillFormFromEntity and displayPhoto.
 * Unless the user is rescanning, displayPhoto then starts the SIM barcode scan, whose result fills
 * the last-8-digit field. The Next button checks the fields in a fixed order, then uploads the
 * form or queues it, and finishes the activity with a result code.
 */
package com.evvodex.ttdealersdk.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.microblink.blinkid.entities.recognizers.RecognizerBundle;
import com.microblink.blinkid.uisettings.DocumentUISettings;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.api.Callback;
import com.evvodex.ttdealersdk.api.DealerApi;
import com.evvodex.ttdealersdk.api.PayloadBuilder;
import com.evvodex.ttdealersdk.base.BaseActivity;
import com.evvodex.ttdealersdk.task.TaskCallback;
import com.evvodex.ttdealersdk.docs.DocumentType;
import com.evvodex.ttdealersdk.docs.ScanCallback;
import com.evvodex.ttdealersdk.docs.ScanManager;
import com.evvodex.ttdealersdk.document.DocumentSection;
import com.evvodex.ttdealersdk.document.DocumentSections;
import com.evvodex.ttdealersdk.entity.request.SIMReplacementEntity;
import com.evvodex.ttdealersdk.entity.response.OkDocEntity;
import com.evvodex.ttdealersdk.entity.response.UploadEntity;
import com.evvodex.ttdealersdk.entity.response.sql.TaskEntity;
import com.evvodex.ttdealersdk.state.DocumentIntentHolder;
import com.evvodex.ttdealersdk.state.SimSubmitter;
import com.evvodex.ttdealersdk.util.ActivityResultHelper;
import com.evvodex.ttdealersdk.util.Base64Encoder;
import com.evvodex.ttdealersdk.util.CommonUtils;
import com.evvodex.ttdealersdk.util.Constant;
import com.evvodex.ttdealersdk.util.DocumentUiHelper;
import com.evvodex.ttdealersdk.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Form state is kept in fields so it survives each round trip to the scanner or camera activity
 * and back through onActivityResult.
 */
public class SIMReplacementAutoActivity extends BaseActivity {

    /**
     * Request codes passed to ScanManager.startScan. onActivityResult uses them to choose between
     * the identity-result branch and the barcode branch; 94 (camera) and 200 are handled as bare
     * literals there.
     */
    private final int requestIdentityScan = 95;
    private final int requestBarcodeScan = 96;

    /**
     * This is the inverse of the checkbox: true means NRIC entry and NRIC checks, false means
     * passport entry. It is written only by the checkbox listener.
     */
    boolean isMalaysian = true;
    /**
     * Set only for the ARMY_ID document type. It skips the NRIC length and validity checks on
     * submit and makes the birth year come from myTenteraNric.
     */
    boolean isMyTentera = false;
    /**
     * Set by the rescan menu. While it is true, displayPhoto does not chain a barcode scan and a
     * cancelled identity scan does not finish the activity. displayPhoto and a barcode result
     * clear it.
     */
    boolean isRescanning = false;

    Button nextButton;
    CheckBox malaysianCheckBox;
    EditText fullNameField, last8DigitField, nircField, passportField, phoneField, emailField;
    ScrollView scrollView;
    /**
     * Scroll targets for validation errors. The submit handler reads indexes 0, 1, 4, 5 and 6, and
     * index 6 holds the layout with the row8 id.
     */
    LinearLayout[] rowLayouts;
    ImageView photoView;
    /**
     * imageBuffer holds the raw image from the scanner or camera. identityPhoto holds what
     * FileUtil.writeImage returns for it; submit requires it, and it is Base64-encoded into the
     * request.
     */
    byte[] imageBuffer, identityPhoto;

    /**
     * IC number from an army ID. The NRIC field shows the MyTentera ID instead, so the birth-year
     * parse reads this value.
     */
    String myTenteraNric;

    StyleableToast scanToast;

    /**
     * Repeats the scan hint toast while a scanner is open. It is cancelled when any result arrives
     * and in onDestroy.
     */
    Timer hintTimer;
    boolean scanPending = true;

    /**
     * Rebuilt by each startScan and filled from the result intent. Results must be loaded into the
     * same bundle that configured the scan.
     */
    RecognizerBundle recognizerBundle;
    /**
     * Starts empty and is replaced by the section picked from each identity scan.
     * fillFormFromEntity copies the reference into selectedEntity.
     */
    private DocumentSection scanEntity = new DocumentSection();
    private DocumentSection selectedEntity;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_sim_auto_replacement);
        setToolbarTitle(R.string.activity_sim_replace);
        bindViews();
        setupSubmitListener();

        // In the card-reader path the data is already read, so the name and NRIC are filled and
        // locked by updateFieldEnabled. The camera (request 94) is opened just for the photo. Its
        // ImageBuffer result goes to displayPhoto, which then starts the barcode scan, and
        // cancelling it finishes the activity.
        if (getIntent().getBooleanExtra("useCardReader", false)) {
            DocumentSection pre = DocumentIntentHolder.getInstance().getDocumentIntent().getScanResultItemEntity();
            fullNameField.setText(pre.fullName());
            nircField.setText(pre.icNumber());
            updateFieldEnabled();

            Intent intent = new Intent(activity, MySurfaceView.class);
            intent.putExtra("Type", 1);
            intent.putExtra("Position", 1);
            startCameraActivity(intent, 94);
        } else {

            // Without a card reader, the document type from DocumentIntentHolder picks the first
            // scan.
            applyDocumentType(DocumentIntentHolder.getInstance().getDocumentIntent().getDocumentType());
        }
        // The checkbox is disabled, so nationality is set only by applyDocumentType ticking it.
        // Ticking it fires the listener that sets isMalaysian.
        malaysianCheckBox.setEnabled(false);
    }

    // Foreign documents tick the checkbox, which switches the form to passport entry.
    private void applyDocumentType(DocumentType documentType) {
        // Each case maps to a startScan mode whose hint and recognizer bundle must match. For
        // example, MYKAD gives 0 ("Scan a NRIC", basic bundle) and BARCODE gives 8, which skips
        // the identity scan. A type with no case starts no scan.
        switch (documentType) {
            case PASSPORT:
                malaysianCheckBox.setChecked(true);
                startScan(1);
                break;
            case MYKAD:
                startScan(0);
                break;
            case ARMY_ID:
                isMyTentera = true;
                startScan(3);
                break;
            case MYPR:
                startScan(4);
                break;
            case BARCODE:
                startScan(8);
                break;
            case IKAD:
                malaysianCheckBox.setChecked(true);
                startScan(2);
                break;
            case IMM13:
                malaysianCheckBox.setChecked(true);
                startScan(5);
                break;
            case WORK_PERMIT:
                malaysianCheckBox.setChecked(true);
                startScan(6);
                break;
            case VISA:
                malaysianCheckBox.setChecked(true);
                startScan(7);
                break;
        }
    }

    private void bindViews() {
        rowLayouts = new LinearLayout[8];
        rowLayouts[0] = findViewById(R.id.replace_ll_row1);
        rowLayouts[1] = findViewById(R.id.replace_ll_row2);
        rowLayouts[3] = findViewById(R.id.replace_ll_row4);
        rowLayouts[4] = findViewById(R.id.replace_ll_row5);
        rowLayouts[5] = findViewById(R.id.replace_ll_row6);
        rowLayouts[6] = findViewById(R.id.replace_ll_row8);
        scrollView = findViewById(R.id.replace_scrollview);
        nextButton = findViewById(R.id.replace_btnNext);
        malaysianCheckBox = findViewById(R.id.replace_chkIsMalaysian);
        last8DigitField = findViewById(R.id.replace_etLast8Digit);
        fullNameField = findViewById(R.id.replace_etFullName);
        emailField = findViewById(R.id.replace_etEmail);
        nircField = findViewById(R.id.replace_etNIRC);
        passportField = findViewById(R.id.replace_etPassport);
        phoneField = findViewById(R.id.replace_etPhoneNumber);
        photoView = findViewById(R.id.ivPhoto1);

        // Passport numbers are upper-cased as typed. The field stays disabled until
        // updateFieldEnabled finds it empty and enables it.
        passportField.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        passportField.setEnabled(false);

        last8DigitField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // With Java precedence this reads hasFocus || (!hasFocus && length == 8) || length
                // == 0. Gaining focus, leaving with 8 digits, or an empty field restores the
                // normal look. Leaving with, for example, 5 digits shows the error hint, red text
                // and a snackbar.
                if (hasFocus || !hasFocus && last8DigitField.length() == 8 || last8DigitField.length() == 0) {
                    last8DigitField.setHint(getResources().getString(R.string.simreg_text_last_8digit));
                    last8DigitField.setTextColor(getResources().getColor(R.color.TextPrimaryDark));
                } else {
                    last8DigitField.setHint(getResources().getString(R.string.error_simreg_last8digit));
                    last8DigitField.setTextColor(getResources().getColor(R.color.TextError));
                    DocumentUiHelper.showErrorSnackbar(activity, last8DigitField,
                            getResources().getString(R.string.snackbar_wrong_sim_num));
                }
            }
        });

        nircField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Same rule as the last-8-digit field, but with 12 characters. Leaving with 10
                // characters marks the field as an error; leaving it empty does not.
                if (hasFocus || !hasFocus && nircField.length() == 12 || nircField.length() == 0) {
                    nircField.setHint(getResources().getString(R.string.common_text_NIRC));
                    nircField.setTextColor(getResources().getColor(R.color.TextPrimaryDark));
                } else {
                    nircField.setHint(getResources().getString(R.string.error_simreg_nirc));
                    nircField.setTextColor(getResources().getColor(R.color.TextError));
                    DocumentUiHelper.showErrorSnackbar(activity, nircField,
                            getResources().getString(R.string.snackbar_wrong_nirc));
                }
            }
        });

        malaysianCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // The argument passed on equals isChecked. Ticking passes true, which in
                // animateIdentityFields shrinks the NRIC field's weight from 10 to 0 and grows the
                // passport field's from 0 to 10. Unticking reverses both.
                isMalaysian = !isChecked;
                animateIdentityFields(!isMalaysian);
            }
        });
    }

    private void setupSubmitListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // age holds a birth year, not an age. It starts at year, so a Malaysian form
                    // whose birth year is never parsed fails the under-12 check unless an earlier
                    // check fails first.
                    int age = year;

                    if (isMalaysian) {
                        // Birth year is taken from the YYMMDD prefix of the NRIC
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                                Locale.getDefault());
                        Date date = null;
                        // The parse runs only for Malaysian forms with text in the NRIC field. For
                        // MyTentera it runs regardless of the field's length, since the date comes
                        // from myTenteraNric.
                        if (nircField.getText().toString().length() > 0 && (isMyTentera || nircField.length() >= 6)) {
                            // For MyTentera the NRIC field shows the MyTentera ID, so the birth
                            // date is read from the NRIC stored in myTenteraNric instead. An NRIC
                            // shorter than its YYMMDD head is left to the length check below.
                            String detailNRICs = isMyTentera ? myTenteraNric : nircField.getText().toString();
                            // The four-digit year comes from formatting CommonUtils.toDate on the
                            // first two digits. For an NRIC starting 900215, that year is joined
                            // with "-02-15", the string is parsed, and its year becomes age.
                            String formattedDate = simpleDateFormat.format(CommonUtils.toDate(detailNRICs.substring(0, 2)));

                            formattedDate = formattedDate.substring(0, 4) + "-" + detailNRICs.substring(2, 4) + "-" + detailNRICs.substring(4, 6);
                            date = simpleDateFormat.parse(formattedDate);
                            age = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(date));
                        }
                    }

                    // Checks run top to bottom and only the first failure is reported. It scrolls
                    // to that row's top minus 20 pixels and shows a snackbar. A last-8-digit field
                    // of any length other than 8 skips every other check.
                    if (last8DigitField.length() == 8) {
                        if (fullNameField.length() == 0) {
                            scrollView.smoothScrollTo(0, rowLayouts[1].getTop() - 20);
                            DocumentUiHelper.showEmptyFieldSnackbar(activity, fullNameField);
                        } else if (!CommonUtils.isValidFullName(malaysianCheckBox.isChecked(),
                                fullNameField.getText().toString().trim())) {

                            scrollView.smoothScrollTo(0, rowLayouts[1].getTop() - 20);
                            DocumentUiHelper.showErrorSnackbar(activity, fullNameField,
                                    "Please make sure full name is correct.");
                        } else if (!isMalaysian && passportField.length() == 0) {
                            scrollView.smoothScrollTo(0, rowLayouts[4].getTop() - 20);
                            DocumentUiHelper.showEmptyFieldSnackbar(activity, passportField);
                        } else if (isMalaysian && nircField.length() != 12
                                && !isMyTentera) {
                            scrollView.smoothScrollTo(0, rowLayouts[4].getTop() - 20);
                            DocumentUiHelper.showErrorSnackbar(activity, nircField,
                                    getString(R.string.snackbar_something_not_correct));
                        } else if (isMalaysian &&
                                !CommonUtils.isValidNric(nircField.getText().toString(), year)
                                && !isMyTentera) {
                            scrollView.smoothScrollTo(0, rowLayouts[4].getTop() - 20);
                            DocumentUiHelper.showErrorSnackbar(activity, nircField,
                                    getString(R.string.snackbar_something_not_correct));
                        } else if (isMalaysian && age > year - 12) {
                            scrollView.smoothScrollTo(0, rowLayouts[4].getTop() - 20);
                            DocumentUiHelper.showErrorSnackbar(activity, nircField,
                                    "Age cannot younger than 12 years old.");
                        } else if (emailField.getText().toString().trim().length() > 0 &&
                                !android.util.Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
                            scrollView.smoothScrollTo(0, rowLayouts[5].getTop() - 20);
                            DocumentUiHelper.showErrorSnackbar(activity, emailField,
                                    getString(R.string.snackbar_something_not_correct));
                        } else if (!CommonUtils.isValidMobile(phoneField.getText().toString())) {
                            scrollView.smoothScrollTo(0, rowLayouts[6].getTop() - 20);
                            DocumentUiHelper.showErrorSnackbar(activity, phoneField,
                                    getString(R.string.error_incorrect_mobile_number));
                        } else if (identityPhoto == null || identityPhoto.length == 0) {
                            scrollView.smoothScrollTo(0, photoView.getTop() - 20);
                            DocumentUiHelper.showErrorSnackbar(activity, photoView,
                                    "Form cannot submit without identity photo, please retake.");
                        } else if (emailField.getText().length() > 0 &&
                                emailField.getText().toString().contains("carrier.example") &&
                                !emailField.getText().toString().equalsIgnoreCase("apps@carrier.example")) {
                            scrollView.smoothScrollTo(0, rowLayouts[5].getTop() - 20);
                            DocumentUiHelper.showErrorSnackbar(activity, emailField,
                                    "Email ending with @carrier.example. Please use another email address.");
                        } else {
                            // When online the form is sent immediately. When offline it is queued
                            // through SimSubmitter instead, which ends the activity with result 3
                            // rather than SUCCESSFUL.
                            if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                                uploadSimReplacement();
                            } else {
                                submitSimReplacement();
                            }
                        }
                    } else {
                        scrollView.smoothScrollTo(0, rowLayouts[0].getTop() - 20);
                        DocumentUiHelper.showErrorSnackbar(activity, last8DigitField,
                                getString(R.string.snackbar_something_not_correct));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Each frame replaces the field's layout params with width 0 and the animated weight, so the
     * two fields' shares of the row follow their weights. Both run for 500 ms with deceleration.
     */
    private void animateIdentityFields(boolean isMalaysian) {
        ValueAnimator slideAnimatorIC = null;
        ValueAnimator slideAnimatorPassport = null;

        if (isMalaysian) {
            slideAnimatorIC = ValueAnimator.ofFloat(10, 0);
            slideAnimatorIC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    nircField.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            (Float) animation.getAnimatedValue()));
                }
            });

            slideAnimatorPassport = ValueAnimator.ofFloat(0, 10);
            slideAnimatorPassport.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    passportField.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            (Float) animation.getAnimatedValue()));
                }
            });
        } else {
            slideAnimatorIC = ValueAnimator.ofFloat(0, 10);
            slideAnimatorIC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    nircField.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            (Float) animation.getAnimatedValue()));
                }
            });

            slideAnimatorPassport = ValueAnimator.ofFloat(10, 0);
            slideAnimatorPassport.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    passportField.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            (Float) animation.getAnimatedValue()));
                }
            });
        }

        slideAnimatorIC.setDuration(500);
        slideAnimatorPassport.setDuration(500);

        slideAnimatorIC.setInterpolator(new DecelerateInterpolator());
        slideAnimatorPassport.setInterpolator(new DecelerateInterpolator());

        // Both number fields are cleared on every switch, so any NRIC or passport number already
        // entered is discarded.
        passportField.setText(null);
        nircField.setText(null);

        slideAnimatorIC.start();
        slideAnimatorPassport.start();
    }

    /**
     * Sends the chosen section and the raw scan image for server-side checking before the form is
     * filled.
     */
    private void validateScannedDocument() {
        Base64Encoder.encode(imageBuffer);
        JSONObject payload = PayloadBuilder.buildIdImagePayload(scanEntity, imageBuffer);

        // Online, the server decides: valid fills the form, invalid shows the fake-document dialog
        // with the server's message, and a failed call shows the unreadable-document dialog.
        // Offline, the form is filled without any check.
        if (CommonUtils.isNetworkAvailable(activity)) {
            DealerApi.validateId(activity, scanEntity.documentType(), payload, new Callback<OkDocEntity>() {
                @Override
                public void onSuccess(OkDocEntity entity) {
                    if (entity.isValidDocument()) {
                        fillFormFromEntity();
                    } else {
                        DocumentUiHelper.showFakeDocumentDialog(activity, isRescanning, scanEntity.documentType(),
                                entity.getMessage());
                    }
                }

                @Override
                public void onFailure() {
                    DocumentUiHelper.showUnreadableDocumentDialog(activity, isRescanning);
                }
            });
        } else {
            fillFormFromEntity();
        }
    }

    /**
     * Fills fields for MYKAD, PASSPORT, ARMY_ID and MYPR sections. Any other type fills nothing
     * but still locks fields and shows the photo.
     */
    private void fillFormFromEntity() {
        selectedEntity = scanEntity;

        switch (selectedEntity.documentType()) {
            case MYKAD:
                fullNameField.setText(selectedEntity.fullName());
                nircField.setText(selectedEntity.icNumber());
                break;
            case PASSPORT:
                fullNameField.setText(selectedEntity.fullName());
                passportField.setText(selectedEntity.documentNumber());
                break;
            case ARMY_ID:
                // For an army ID the visible field holds personalIdNumber, while the IC number is
                // kept aside for the birth-year parse on submit.
                nircField.setHint("MyTentera ID");
                fullNameField.setText(selectedEntity.fullName());
                nircField.setText(selectedEntity.personalIdNumber());
                myTenteraNric = selectedEntity.icNumber();
                break;
            case MYPR:
                fullNameField.setText(selectedEntity.fullName());
                nircField.setText(selectedEntity.icNumber());
                break;
        }

        // Locks every field that now has text, so scanned values cannot be edited, and leaves
        // empty fields editable for manual entry.
        updateFieldEnabled();
        displayPhoto();
    }

    /**
     * Saves imageBuffer through FileUtil and keeps the returned bytes in identityPhoto, which the
     * submit check and both submit paths read.
     */
    private void displayPhoto() {
        FileUtil.createDirs();
        identityPhoto = FileUtil.writeImage(activity, imageBuffer);

        // A fresh timestamp signature and no disk cache make Glide load the new image on each call
        // instead of reusing a cached one. The load is skipped if the activity is finishing.
        if (!activity.isFinishing()) {
            Glide.with(activity)
                    .load(identityPhoto)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature(System.currentTimeMillis() + ""))
                    .into(photoView);
        }

        // After a normal identity scan or camera capture, the SIM barcode scan follows. After a
        // rescan, the flag is cleared and no barcode scan is chained.
        if (isRescanning) {
            isRescanning = false;
        } else {
            startScan(8);
        }
    }

    /**
     * Builds the request from trimmed field values. It sets either the NRIC or the passport number
     * according to isMalaysian, never both. The staff login ID is the partner dealer code held in
     * DocumentIntentHolder.
     */
    @SuppressLint("StaticFieldLeak")
    void uploadSimReplacement() {
        final SIMReplacementEntity replacement = new SIMReplacementEntity()
                .setLast8Digit(last8DigitField.getText().toString().trim())
                .setFullName(fullNameField.getText().toString().trim())
                .setIsMalaysian(isMalaysian)
                .setMyTentera(isMyTentera)
                .setMobileNumber(phoneField.getText().toString().trim())
                .setEMAIL(emailField.getText().toString().trim())
                .setStaffLoginId(DocumentIntentHolder.getInstance().getDocumentIntent().getPartnerDealerCode())
                .setManual(false);

        if (isMalaysian) {
            replacement.setNIRC(nircField.getText().toString().trim());
        } else {
            replacement.setPassport(passportField.getText().toString().trim());
        }

        // The stored identity photo is sent as Base64 in the first image slot.
        replacement.setImageOne(Base64Encoder.encode(identityPhoto));

        // The entity is turned into the JSON body by PayloadBuilder and posted through
        // DealerApi.simReplace.
        JSONObject body = PayloadBuilder.buildReplacementPayload(this, replacement);

        DealerApi.simReplace(this, body, new Callback<UploadEntity>() {
            @Override
            public void onSuccess(UploadEntity entity) {
                // SUCCESSFUL ends with the submitted entity. A "-500" code with a message ends with
                // result 2 and that message; any other refusal is shown and the form stays open.
                if (entity.getResultCode()) {
                    ActivityResultHelper.finishWithObject(activity, Constant.ResultCode.SUCCESSFUL, replacement, null);
                } else if (CommonUtils.hasText(entity.getMessage()) && entity.getCode().equals("-500")) {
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

    /**
     * Builds the same entity as uploadSimReplacement, field for field, but hands it to
     * SimSubmitter instead of the network.
     */
    @SuppressLint("StaticFieldLeak")
    void submitSimReplacement() {
        final SIMReplacementEntity replacement = new SIMReplacementEntity()
                .setLast8Digit(last8DigitField.getText().toString().trim())
                .setFullName(fullNameField.getText().toString().trim())
                .setIsMalaysian(isMalaysian)
                .setMyTentera(isMyTentera)
                .setMobileNumber(phoneField.getText().toString().trim())
                .setEMAIL(emailField.getText().toString().trim())
                .setStaffLoginId(DocumentIntentHolder.getInstance().getDocumentIntent().getPartnerDealerCode())
                .setManual(false);

        if (isMalaysian) {
            replacement.setNIRC(nircField.getText().toString().trim());
        } else {
            replacement.setPassport(passportField.getText().toString().trim());
        }

        replacement.setImageOne(Base64Encoder.encode(identityPhoto));

        // Once the task is ready the activity finishes with OFFLINE_SERVICE and the entity. On
        // failure a generic toast is shown and the form stays open.
        SimSubmitter.getInstance().submitReplacement(this, replacement, new TaskCallback() {
            @Override
            public void onTaskReady(TaskEntity task) {
                ActivityResultHelper.finishWithObject(activity, Constant.ResultCode.OFFLINE_SERVICE, replacement, null);
            }

            @Override
            public void onFailure() {
                Toast.makeText(activity, getResources().getString(R.string.toast_unknown_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds a rescan action that opens a two-choice dialog. One choice is the orc_rescan entry at
     * the index given by the Mode extra (default 0), and the other is the array's last entry.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rescan, menu);

        menu.findItem(R.id.menu_rescan)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        new AlertDialog.Builder(activity, R.style.DialogStyle)
                                .setTitle(R.string.ocr_select_document)
                                .setSingleChoiceItems(new String[] {
                                        getResources().getStringArray(R.array.orc_rescan)[
                                                getIntent().getIntExtra("Mode", 0)],
                                        getResources()
                                                .getStringArray(R.array.orc_rescan)[
                                                getResources().getStringArray(R.array.orc_rescan).length - 1]
                                }, 100, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Marks a rescan before scanning, so displayPhoto will not
                                        // chain a barcode scan and cancelling will not close the
                                        // activity.
                                        isRescanning = true;

                                        if (which == 0) {
                                            // The same Mode extra is used both as the label index
                                            // and as the startScan mode, so the array order has to
                                            // follow the mode numbers.
                                            startScan(getIntent().getIntExtra("Mode", 0));
                                        }
                                        if (which == 1) {
                                            startScan(8);
                                        }
                                    }
                                })
                                .setNegativeButton("BACK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        // Returning false leaves the item unconsumed, so the activity's normal
                        // option handling still runs after the dialog opens.
                        return false;
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each field is enabled only while it is empty or its text is null. A field filled by a scan
     * becomes read-only until it is cleared.
     */
    void updateFieldEnabled() {
        nircField.setEnabled(nircField.getText() == null ||
                (nircField.getText().toString().length() <= 0));
        fullNameField.setEnabled(fullNameField.getText() == null ||
                (fullNameField.getText().toString().length() <= 0));
        passportField.setEnabled(passportField.getText() == null ||
                (passportField.getText().toString().length() <= 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result, whatever its code, ends the pending scan and stops the repeating hint toast.
        scanPending = false;

        if (hintTimer != null) {
            hintTimer.purge();
            hintTimer.cancel();
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            finish();
        }
        // Cancelling the card-reader camera capture (request 94) closes the activity.
        if (requestCode == 94 && resultCode == RESULT_CANCELED) {
            finish();
        }
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // A camera result only carries the photo bytes. With no ImageBuffer extra nothing
            // happens, and no recognizer is read.
            if (requestCode == 94) {
                if (data.hasExtra("ImageBuffer")) {
                    imageBuffer = data.getExtras().getByteArray("ImageBuffer");
                    displayPhoto();
                }
                return;
            }
            // A 200 ms vibration signals that a scanner returned a result.
            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(200);
            // Fills the bundle created by startScan with the scanner's results. A failure is
            // logged and result handling still continues.
            try {
                recognizerBundle.loadFromIntent(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (requestCode == requestIdentityScan) {
                // onImage stores the image in imageBuffer, which validateScannedDocument and
                // displayPhoto later read. An empty image shows the cannot-read-photo dialog
                // instead.
                ScanManager.getInstance().handleResults(recognizerBundle, new ScanCallback() {
                    @Override
                    public void onCardData(DocumentSections entity) {
                        // myKad is handled on its own. The remaining sections form one chain
                        // where only the first non-null one is used, in this order. A rejected
                        // document type stops processing without filling anything.
                        try {
                            if (entity.myKad() != null) {
                                if (DocumentUiHelper.showInvalidDocumentDialog(activity,
                                        isRescanning, entity.myKad().documentType())) {
                                    return;
                                }
                                scanEntity = entity.myKad();
                                validateScannedDocument();
                            }
                            if (entity.myPr() != null) {
                                if (DocumentUiHelper.showInvalidDocumentDialog(activity,
                                        isRescanning, entity.myPr().documentType())) {
                                    return;
                                }
                                scanEntity = entity.myPr();
                                validateScannedDocument();
                            } else if (entity.passport() != null) {
                                if (DocumentUiHelper.showInvalidDocumentDialog(activity,
                                        isRescanning, entity.passport().documentType())) {
                                    return;
                                }
                                scanEntity = entity.passport();
                                validateScannedDocument();
                            } else if (entity.myTentera() != null) {
                                if (DocumentUiHelper.showInvalidDocumentDialog(activity,
                                        isRescanning, entity.myTentera().documentType())) {
                                    return;
                                }
                                scanEntity = entity.myTentera();
                                validateScannedDocument();
                            } else if (entity.imm13() != null) {
                                if (DocumentUiHelper.showInvalidDocumentDialog(activity,
                                        isRescanning, entity.imm13().documentType())) {
                                    return;
                                }
                                // IMM13 and iKad data fill the name and the passport field
                                // directly and skip server validation before the photo is shown.
                                fullNameField.setText(entity.imm13().fullName());
                                passportField.setText(entity.imm13().documentNumber());
                                displayPhoto();
                            } else if (entity.iKad() != null) {
                                if (DocumentUiHelper.showInvalidDocumentDialog(activity,
                                        isRescanning, entity.iKad().documentType())) {
                                    return;
                                }
                                fullNameField.setText(entity.iKad().fullName());
                                passportField.setText(entity.iKad().documentNumber());
                                displayPhoto();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Runs after the chain even if it threw, but not after one of the early
                        // returns for a rejected document type.
                        updateFieldEnabled();
                    }

                    @Override
                    public void onImage(byte[] image) {
                        if (image == null || image.length == 0) {
                            DocumentUiHelper.showCannotReadPhotoDialog(activity);
                        } else {
                            imageBuffer = image;
                        }
                    }
                });
            } else if (requestCode == requestBarcodeScan) {
                // A barcode result ends any rescan. The raw barcode text is passed through
                // CommonUtils.normalizeLast8 before it fills the last-8-digit field.
                isRescanning = false;
                ScanManager.getInstance().handleResults(recognizerBundle, new ScanCallback() {
                    @Override
                    public void onCardData(DocumentSections entity) {
                        try {
                            if (entity.barcode() != null) {
                                String last8 = CommonUtils.normalizeLast8(entity.barcode().barcodeText());
                                last8DigitField.setText(last8);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onImage(byte[] image) {

                    }
                });
            }
        } else {
            // Cancelling the first identity scan closes the activity. Cancelling a barcode scan or
            // a rescan leaves the form open.
            if (requestCode != requestBarcodeScan && !isRescanning) {
                if (requestCode == requestIdentityScan) {
                    finish();
                }
            }
        }
    }

    /**
     * The mode picks the hint text, the recognizer bundle and the request code. Modes 0 to 7 are
     * document types and any other value is treated as the SIM barcode.
     */
    public void startScan(int mode) {
        String hint;
        if (mode == 0) {
            hint = "Scan a NRIC";
        } else if (mode == 1) {
            hint = "Scan a Passport";
        } else if (mode == 2) {
            hint = "Scan a iKad";
        } else if (mode == 3) {
            hint = "Scan a MyTentera";
        } else if (mode == 4) {
            hint = "Scan a MyPR";
        } else if (mode == 5) {
            hint = "Scan a IMM13 Document";
        } else if (mode == 6) {
            hint = "Scan a Work Permit";
        } else if (mode == 7) {
            hint = "Scan a Visa";
        } else {
            hint = "Scan a SIM Card barcode";
        }

        scanToast = StyleableToast.makeText(getApplicationContext(), hint, R.style.StyleToast);

        // The hint toast shows at once and then every 3500 ms. The timer thread posts each show to
        // the UI thread, because a toast cannot be shown from a background thread.
        hintTimer = new Timer();
        hintTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanToast.show();
                    }
                });
            }
        }, 0, 3500);

        scanPending = true;

        // The cache is cleared and a basic bundle is made first. Passport, IMM13, work permit and
        // visa (1, 5, 6, 7) replace it with the full bundle, and mode 8 with the barcode bundle.
        FileUtil.clearCache();
        recognizerBundle = ScanManager.getInstance().createBasicIdBundle();
        if (mode == 1 || mode == 5 || mode == 6 || mode == 7) {
            recognizerBundle = ScanManager.getInstance().createFullIdBundle();
        } else if (mode == 8) {
            recognizerBundle = ScanManager.getInstance().createBarcodeBundle();
        }

        DocumentUISettings settings = new DocumentUISettings(recognizerBundle);

        // Mode 8 returns under requestBarcodeScan and every other mode under requestIdentityScan.
        // This choice decides which branch of onActivityResult reads the result.
        ScanManager.getInstance().startScan(this, settings, mode == 8 ? requestBarcodeScan : requestIdentityScan);
    }

    @Override
    public void onBackPressed() {
        // Back leaves with USER_CANCELLED, separate from SUCCESSFUL, FAILED and OFFLINE_SERVICE
        // used when finishing after a submission.
        setResult(Constant.ResultCode.USER_CANCELLED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating hint toast so it does not keep firing once the activity is
        // destroyed.
        if (hintTimer != null) {
            hintTimer.purge();
            hintTimer.cancel();
        }
        super.onDestroy();
    }
}
