package com.evvodex.ttdealersdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.evvodex.ttdealersdk.entity.request.SIMRegistrationEntity;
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
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Runs a SIM registration from scanned documents, the way SIMReplacementAutoActivity runs a
 * replacement: identity scan (request 95), online document validation, form filled from the scan,
 * SIM barcode scan (request 96) for the last 8 digits, then submit online or queue offline. The
 * card-reader path captures only the photo (request 94). The form adds the person's address
 * fields, picked with ListViewActivity (request 97), a preferred number from
 * SimRegistrationMobileActivity (request 98) and the OKU photos (OKU_REQUEST_CODE).
 * PortInAutoActivity reuses all of this and swaps the service fields and the submit.
 */
public class SIMRegistrationAutoActivity extends BaseActivity {

    private final int requestIdentityScan = 95;
    private final int requestBarcodeScan = 96;
    private final int requestPhoto = 94;
    private final int requestListItem = 97;
    private final int requestPreferredNumber = 98;

    boolean isMalaysian = true;
    boolean isMyTentera = false;
    boolean isRescanning = false;
    // startScan mode of the identity document, also the row of orc_rescan offered by the menu.
    int identityScanMode = 0;

    Button nextButton;
    CheckBox malaysianCheckBox, okuCheckBox;
    EditText fullNameField, last8DigitField, nircField, passportField, dobField, nationalityField,
            addressField, postcodeField, countryField, stateField, cityField, emailField,
            alternatePhoneField, preferredNumberField;
    RadioButton maleButton, femaleButton;
    ScrollView scrollView;
    ImageView photoView;
    byte[] imageBuffer, identityPhoto, okuCardPhoto, okuIdPhoto;

    String myTenteraNric;

    StyleableToast scanToast;

    Timer hintTimer;

    RecognizerBundle recognizerBundle;
    private DocumentSection scanEntity = new DocumentSection();

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setupServiceViews();
        bindViews();
        setupSubmitListener();

        // Card-reader path: name and NRIC are already known, so those fields are locked and only
        // the identity photo is captured. Gender and birth date follow from the NRIC.
        if (getIntent().getBooleanExtra("useCardReader", false)) {
            DocumentSection pre = DocumentIntentHolder.getInstance().getDocumentIntent().getScanResultItemEntity();
            fullNameField.setText(pre.fullName());
            nircField.setText(pre.icNumber());
            setGender(CommonUtils.genderFromIc(pre.icNumber()));
            dobField.setText(CommonUtils.dateOfBirthFromIc(pre.icNumber()));
            nationalityField.setText("MALAYSIA");
            updateFieldEnabled();

            Intent intent = new Intent(activity, MySurfaceView.class);
            intent.putExtra("Type", 1);
            intent.putExtra("Position", 1);
            startCameraActivity(intent, requestPhoto);
        } else {
            applyDocumentType(DocumentIntentHolder.getInstance().getDocumentIntent().getDocumentType());
        }
        // Disabled after any programmatic tick above, so the document type decides the
        // Malaysian/foreign layout and the user cannot switch it.
        malaysianCheckBox.setEnabled(false);
    }

    /**
     * Sets this screen's layout and title and binds the fields only registration has: alternate
     * phone number, preferred number and the OKU option.
     */
    void setupServiceViews() {
        setContentView(R.layout.activity_sim_registration_auto);
        setToolbarTitle(R.string.activity_sim_registration);

        alternatePhoneField = findViewById(R.id.auto_etAlternatePhone);
        preferredNumberField = findViewById(R.id.auto_etPreferredNumber);
        okuCheckBox = findViewById(R.id.auto_chkOKU);

        preferredNumberField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, SimRegistrationMobileActivity.class), requestPreferredNumber);
            }
        });

        okuCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Every switch drops the OKU photos. Ticking captures the OKU card (Type 3), then
                // the national ID (Type 4).
                okuCardPhoto = null;
                okuIdPhoto = null;
                if (isChecked) {
                    startOkuCamera(3);
                }
            }
        });
    }

    private void startOkuCamera(int type) {
        Intent intent = new Intent(activity, MySurfaceView.class);
        intent.putExtra("Type", type);
        intent.putExtra("Position", type - 2);
        startCameraActivity(intent, Constant.RequestCode.OKU_REQUEST_CODE);
    }

    // Foreign documents tick the checkbox, which switches the form to passport entry.
    private void applyDocumentType(DocumentType documentType) {
        // Modes passed to startScan: MYKAD 0, PASSPORT 1, IKAD 2, ARMY_ID 3, MYPR 4, IMM13 5,
        // BARCODE 8.
        switch (documentType) {
            case PASSPORT:
                malaysianCheckBox.setChecked(true);
                identityScanMode = 1;
                break;
            case MYKAD:
                identityScanMode = 0;
                break;
            case ARMY_ID:
                isMyTentera = true;
                identityScanMode = 3;
                break;
            case MYPR:
                identityScanMode = 4;
                break;
            case IKAD:
                malaysianCheckBox.setChecked(true);
                identityScanMode = 2;
                break;
            case IMM13:
                malaysianCheckBox.setChecked(true);
                identityScanMode = 5;
                break;
        }
        startScan(identityScanMode);
    }

    private void bindViews() {
        scrollView = findViewById(R.id.auto_scrollview);
        nextButton = findViewById(R.id.auto_btnNext);
        malaysianCheckBox = findViewById(R.id.auto_chkIsMalaysian);
        last8DigitField = findViewById(R.id.auto_etLast8Digit);
        fullNameField = findViewById(R.id.auto_etFullName);
        nircField = findViewById(R.id.auto_etNIRC);
        passportField = findViewById(R.id.auto_etPassport);
        maleButton = findViewById(R.id.auto_rbMale);
        femaleButton = findViewById(R.id.auto_rbFemale);
        dobField = findViewById(R.id.auto_etDOB);
        nationalityField = findViewById(R.id.auto_etNationality);
        addressField = findViewById(R.id.auto_etAddress);
        postcodeField = findViewById(R.id.auto_etPostcode);
        countryField = findViewById(R.id.auto_etCountry);
        stateField = findViewById(R.id.auto_etState);
        cityField = findViewById(R.id.auto_etCity);
        emailField = findViewById(R.id.auto_etEmail);
        photoView = findViewById(R.id.ivPhoto1);

        passportField.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        // Starts disabled. updateFieldEnabled later enables it whenever it is empty.
        passportField.setEnabled(false);
        // The state and city lists hold Malaysia's, so the address country starts as MALAYSIA.
        countryField.setText("MALAYSIA");

        // The picked fields are not typed in: a tap opens the list (Type 1 nationality, 4 country,
        // 2 state, 3 cities of the chosen state).
        View.OnClickListener pickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ListViewActivity.class);
                if (view == nationalityField) {
                    intent.putExtra("Type", 1);
                } else if (view == countryField) {
                    intent.putExtra("Type", 4);
                } else if (view == stateField) {
                    intent.putExtra("Type", 2);
                } else if (stateField.length() == 0) {
                    DocumentUiHelper.showEmptyFieldSnackbar(activity, stateField);
                    return;
                } else {
                    intent.putExtra("Type", 3);
                    intent.putExtra("State", stateField.getText().toString());
                }
                startActivityForResult(intent, requestListItem);
            }
        };
        nationalityField.setOnClickListener(pickListener);
        countryField.setOnClickListener(pickListener);
        stateField.setOnClickListener(pickListener);
        cityField.setOnClickListener(pickListener);

        last8DigitField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Normal styling shows while focused, when exactly 8 digits were entered, or when
                // empty. A partial entry shows the error once focus leaves.
                if (hasFocus || last8DigitField.length() == 8 || last8DigitField.length() == 0) {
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
                // Same rule as the last-8 field, with the 12 digits of an NRIC.
                if (hasFocus || nircField.length() == 12 || nircField.length() == 0) {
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
                // A ticked box means a foreign document: the passport field replaces the NRIC
                // field, and both are emptied.
                isMalaysian = !isChecked;
                nircField.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                passportField.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                passportField.setText(null);
                nircField.setText(null);
            }
        });
    }

    private void setupSubmitListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in order and stop at the first failure, which scrolls to the
                    // field and shows a snackbar on it. When all pass the form is sent at once
                    // when online, or queued through SimSubmitter (result 3) when offline.
                    if (checkForm()) {
                        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                            uploadForm();
                        } else {
                            queueForm();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Scrolls to 20 px above the field and shows the empty-field snackbar (message null) or the
     * given error on it. Always false, so a check can return it.
     */
    boolean refuse(View field, String message) {
        int top = 0;
        for (View view = field; view != scrollView; view = (View) view.getParent()) {
            top += view.getTop();
        }
        scrollView.smoothScrollTo(0, top - 20);
        if (message == null) {
            DocumentUiHelper.showEmptyFieldSnackbar(activity, field);
        } else {
            DocumentUiHelper.showErrorSnackbar(activity, field, message);
        }
        return false;
    }

    private boolean checkForm() {
        if (last8DigitField.length() != 8) {
            return refuse(last8DigitField, getString(R.string.snackbar_something_not_correct));
        }
        if (fullNameField.length() == 0) {
            return refuse(fullNameField, null);
        }
        if (!CommonUtils.isValidFullName(malaysianCheckBox.isChecked(), fullNameField.getText().toString().trim())) {
            return refuse(fullNameField, "Please make sure full name is correct.");
        }
        if (!isMalaysian && passportField.length() == 0) {
            return refuse(passportField, null);
        }
        if (isMalaysian && !isMyTentera && (nircField.length() != 12
                || !CommonUtils.isValidNric(nircField.getText().toString(), year))) {
            return refuse(nircField, getString(R.string.snackbar_something_not_correct));
        }
        if (isMalaysian) {
            // The birth year comes from the YYMMDD prefix of the NRIC; for MyTentera the NRIC
            // field shows the MyTentera ID, so the NRIC kept in myTenteraNric is read instead.
            String nric = isMyTentera ? myTenteraNric : nircField.getText().toString();
            int birthYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault())
                    .format(CommonUtils.toDate(nric.substring(0, 2))));
            if (birthYear > year - 12) {
                return refuse(nircField, "Age cannot younger than 12 years old.");
            }
        }
        if (!maleButton.isChecked() && !femaleButton.isChecked()) {
            return refuse(maleButton, null);
        }
        for (EditText field : new EditText[] {dobField, nationalityField, addressField, postcodeField,
                countryField, stateField, cityField}) {
            if (field.getText().toString().trim().length() == 0) {
                return refuse(field, null);
            }
        }
        if (emailField.getText().toString().trim().length() > 0 &&
                !android.util.Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
            return refuse(emailField, getString(R.string.snackbar_something_not_correct));
        }
        if (!checkServiceFields()) {
            return false;
        }
        if (identityPhoto == null || identityPhoto.length == 0) {
            return refuse(photoView, "Form cannot submit without identity photo, please retake.");
        }
        if (emailField.getText().toString().contains("carrier.example") &&
                !emailField.getText().toString().equalsIgnoreCase("apps@carrier.example")) {
            // Addresses containing this domain are refused, except the one exact address
            // allowed, compared ignoring case.
            return refuse(emailField, "Email ending with @carrier.example. Please use another email address.");
        }
        return true;
    }

    /**
     * The alternate number is optional but must be a valid mobile number when given. With the OKU
     * option ticked both OKU photos are needed.
     */
    boolean checkServiceFields() {
        if (alternatePhoneField.length() > 0 && !CommonUtils.isValidMobile(alternatePhoneField.getText().toString())) {
            return refuse(alternatePhoneField, getString(R.string.error_incorrect_mobile_number));
        }
        if (okuCheckBox.isChecked() && (okuCardPhoto == null || okuIdPhoto == null)) {
            return refuse(okuCheckBox, "Form cannot submit without OKU photos, please retake.");
        }
        return true;
    }

    private SIMRegistrationEntity buildRegistration() {
        SIMRegistrationEntity registration = new SIMRegistrationEntity()
                .setLast8Digit(last8DigitField.getText().toString().trim())
                .setFullName(fullNameField.getText().toString().trim())
                .setIsMalaysian(isMalaysian)
                .setMyTentera(isMyTentera)
                .setIsMale(maleButton.isChecked())
                .setDOB(dobField.getText().toString().trim())
                .setNationality(nationalityField.getText().toString().trim())
                .setAddress(addressField.getText().toString().trim())
                .setPostcode(postcodeField.getText().toString().trim())
                .setCountry(countryField.getText().toString().trim())
                .setState(stateField.getText().toString().trim())
                .setCity(cityField.getText().toString().trim())
                .setEMAIL(emailField.getText().toString().trim())
                .setAlternatePhoneNumber(alternatePhoneField.getText().toString().trim())
                .setOKU(okuCheckBox.isChecked())
                .setHerogoValidateIccidReqBody(DocumentIntentHolder.getInstance().getDocumentIntent().getHerogoValidateIccidReqBody())
                .setStaffLoginId(DocumentIntentHolder.getInstance().getDocumentIntent().getPartnerDealerCode())
                .setManual(false);

        // Only one identifier is sent: the NRIC for Malaysian applicants, otherwise the passport
        // number.
        if (isMalaysian) {
            registration.setNIRC(nircField.getText().toString().trim());
        } else {
            registration.setPassport(passportField.getText().toString().trim());
        }
        // An unpicked preferred number stays null, so no blockedNumber is sent.
        if (preferredNumberField.length() > 0) {
            registration.setBlockedNumber(preferredNumberField.getText().toString());
        }

        registration.setImageOne(Base64Encoder.encode(identityPhoto));
        if (okuCheckBox.isChecked()) {
            registration.setOkuImageOne(Base64Encoder.encode(okuCardPhoto))
                    .setOkuImageTwo(Base64Encoder.encode(okuIdPhoto));
        }
        return registration;
    }

    void uploadForm() {
        JSONObject body = PayloadBuilder.buildRegistrationPayload(this, buildRegistration());

        DealerApi.simRegister(this, body, new Callback<UploadEntity>() {
            @Override
            public void onSuccess(UploadEntity entity) {
                // SUCCESSFUL ends with the msisdn the server gave the new SIM. A "-500" code with a
                // message ends with result 2 and that message; any other refusal is shown and the
                // form stays open.
                if (entity.getResultCode()) {
                    ActivityResultHelper.finishWithMsisdn(activity, Constant.ResultCode.SUCCESSFUL, entity.getMsisdn(), null);
                } else if (CommonUtils.hasText(entity.getMessage()) && "-500".equals(entity.getCode())) {
                    ActivityResultHelper.finishWithMsisdn(activity, Constant.ResultCode.FAILED, null, entity.getMessage());
                } else {
                    Toast.makeText(activity, CommonUtils.hasText(entity.getMessage()) ? entity.getMessage() : getString(R.string.toast_unknown_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    void queueForm() {
        final SIMRegistrationEntity registration = buildRegistration();

        SimSubmitter.getInstance().submitRegistration(this, registration, new TaskCallback() {
            @Override
            public void onTaskReady(TaskEntity task) {
                // Result 3 marks a submission queued on the device rather than sent.
                ActivityResultHelper.finishWithObject(activity, Constant.ResultCode.OFFLINE_SERVICE, registration, null);
            }

            @Override
            public void onFailure() {
                Toast.makeText(activity, getResources().getString(R.string.toast_unknown_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rescan, menu);

        menu.findItem(R.id.menu_rescan)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String[] options = getResources().getStringArray(R.array.orc_rescan);

                        new AlertDialog.Builder(activity, R.style.DialogStyle)
                                .setTitle(R.string.ocr_select_document)
                                .setSingleChoiceItems(new String[] {
                                        options[identityScanMode], options[options.length - 1]
                                }, 100, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isRescanning = true;
                                        startScan(which == 0 ? identityScanMode : 8);
                                    }
                                })
                                .setNegativeButton("BACK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        return false;
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    void updateFieldEnabled() {
        // Any field already filled by a scan is locked, and only empty fields stay editable.
        nircField.setEnabled(nircField.length() == 0);
        fullNameField.setEnabled(fullNameField.length() == 0);
        passportField.setEnabled(passportField.length() == 0);
    }

    private void setGender(String gender) {
        maleButton.setChecked(Constant.MALE.equalsIgnoreCase(gender));
        femaleButton.setChecked(Constant.FEMALE.equalsIgnoreCase(gender));
    }

    private void validateScannedDocument() {
        JSONObject payload = PayloadBuilder.buildIdImagePayload(scanEntity, imageBuffer);

        if (CommonUtils.isNetworkAvailable(activity)) {
            // Online, the server decides whether the document is genuine. A rejection shows the
            // server's message, and a request failure shows the unreadable-document dialog.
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
            // Offline, scanned data fills the form without server validation.
            fillFormFromEntity();
        }
    }

    private void fillFormFromEntity() {
        fullNameField.setText(scanEntity.fullName());
        dobField.setText(scanEntity.dateOfBirth());
        setGender(scanEntity.gender());
        addressField.setText(scanEntity.address());
        postcodeField.setText(scanEntity.postcode());
        // iKAD and MRZ documents carry the nationality; MyKad and MyTentera holders are
        // Malaysian, and a MyPR holder picks it.
        if (scanEntity.nationality() != null) {
            nationalityField.setText(scanEntity.nationality());
        }

        switch (scanEntity.documentType()) {
            case MYKAD:
                nationalityField.setText("MALAYSIA");
                nircField.setText(scanEntity.icNumber());
                break;
            case MYPR:
                nircField.setText(scanEntity.icNumber());
                break;
            case ARMY_ID:
                nationalityField.setText("MALAYSIA");
                nircField.setHint("MyTentera ID");
                // The MyTentera ID goes into the NRIC field. The NRIC itself is kept in
                // myTenteraNric for the birth-year check.
                nircField.setText(scanEntity.personalIdNumber());
                myTenteraNric = scanEntity.icNumber();
                break;
            default:
                // Passport, iKAD and IMM13 carry a document number.
                passportField.setText(scanEntity.documentNumber());
                break;
        }

        updateFieldEnabled();
        displayPhoto();
    }

    private void displayPhoto() {
        FileUtil.createDirs();
        // identityPhoto is what gets Base64-encoded into the request. Submission is blocked while
        // it is null or empty.
        identityPhoto = FileUtil.writeImage(activity, imageBuffer);

        if (!activity.isFinishing()) {
            Glide.with(activity)
                    .load(identityPhoto)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature(System.currentTimeMillis() + ""))
                    .into(photoView);
        }

        // A rescan from the menu does not chain into the barcode scan again; a first identity
        // scan always continues into the SIM barcode scan.
        if (isRescanning) {
            isRescanning = false;
        } else {
            startScan(8);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Form pickers: the list pick comes back as "SelectedItem" with its "Type", the preferred
        // number as "MOBILE". Cancelling leaves the field as it was.
        if (requestCode == requestListItem || requestCode == requestPreferredNumber) {
            if (resultCode == RESULT_OK && data != null) {
                if (requestCode == requestPreferredNumber) {
                    preferredNumberField.setText(data.getStringExtra("MOBILE"));
                    return;
                }
                String item = data.getStringExtra("SelectedItem");
                switch (data.getIntExtra("Type", 0)) {
                    case 1:
                        nationalityField.setText(item);
                        break;
                    case 4:
                        countryField.setText(item);
                        break;
                    case 2:
                        // Cities belong to one state, so another state empties the city.
                        if (!item.equals(stateField.getText().toString())) {
                            cityField.setText(null);
                        }
                        stateField.setText(item);
                        break;
                    case 3:
                        cityField.setText(item);
                        break;
                }
            }
            return;
        }
        // OKU photos: the card (Type 3) chains into the national ID (Type 4). Cancelling either
        // unticks the option, which drops both.
        if (requestCode == Constant.RequestCode.OKU_REQUEST_CODE) {
            if (resultCode != RESULT_OK || data == null || !data.hasExtra("ImageBuffer")) {
                okuCheckBox.setChecked(false);
            } else if (data.getIntExtra("Type", 0) == 3) {
                okuCardPhoto = data.getByteArrayExtra("ImageBuffer");
                startOkuCamera(4);
            } else {
                okuIdPhoto = data.getByteArrayExtra("ImageBuffer");
            }
            return;
        }

        // Any returning scan stops the repeating hint toast, whichever request it was.
        if (hintTimer != null) {
            hintTimer.purge();
            hintTimer.cancel();
        }
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The photo-only path returns before the vibration and recognizer parsing, since it
            // carries raw image bytes and no recognizer results.
            if (requestCode == requestPhoto) {
                if (data.hasExtra("ImageBuffer")) {
                    imageBuffer = data.getExtras().getByteArray("ImageBuffer");
                    displayPhoto();
                }
                return;
            }
            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(200);
            try {
                recognizerBundle.loadFromIntent(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (requestCode == requestIdentityScan) {
                ScanManager.getInstance().handleResults(recognizerBundle, new ScanCallback() {
                    @Override
                    public void onCardData(DocumentSections entity) {
                        // Only the first filled slot is used: MyKad, MyPR, passport, MyTentera,
                        // IMM13, iKAD. A rejected document type stops without filling anything.
                        DocumentSection section = entity.myKad() != null ? entity.myKad()
                                : entity.myPr() != null ? entity.myPr()
                                : entity.passport() != null ? entity.passport()
                                : entity.myTentera() != null ? entity.myTentera()
                                : entity.imm13() != null ? entity.imm13()
                                : entity.iKad();
                        try {
                            if (section == null || DocumentUiHelper.showInvalidDocumentDialog(activity,
                                    isRescanning, section.documentType())) {
                                return;
                            }
                            scanEntity = section;
                            // IMM13 and iKAD fill the form without the server check, as in a
                            // replacement.
                            if (section.documentType() == DocumentType.IMM13 || section.documentType() == DocumentType.IKAD) {
                                fillFormFromEntity();
                            } else {
                                validateScannedDocument();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onImage(byte[] image) {
                        // An empty image leaves the previous imageBuffer in place and only shows a
                        // dialog.
                        if (image == null || image.length == 0) {
                            DocumentUiHelper.showCannotReadPhotoDialog(activity);
                        } else {
                            imageBuffer = image;
                        }
                    }
                });
            } else if (requestCode == requestBarcodeScan) {
                // A barcode result ends any rescan, so the next identity result chains into a
                // barcode scan again.
                isRescanning = false;
                ScanManager.getInstance().handleResults(recognizerBundle, new ScanCallback() {
                    @Override
                    public void onCardData(DocumentSections entity) {
                        try {
                            if (entity.barcode() != null) {
                                last8DigitField.setText(CommonUtils.normalizeLast8(entity.barcode().barcodeText()));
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
        } else if (requestCode == requestPhoto || requestCode == requestIdentityScan && !isRescanning) {
            // Cancelling the card-reader photo or the first identity scan leaves the flow as the
            // user cancelling it. Cancelling a rescan or the barcode scan keeps the form open.
            setResult(Constant.ResultCode.USER_CANCELLED);
            finish();
        }
    }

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
        } else {
            hint = "Scan a SIM Card barcode";
        }

        scanToast = StyleableToast.makeText(getApplicationContext(), hint, R.style.StyleToast);

        // The hint toast is shown at once and again every 3500 ms, on the UI thread, until
        // onActivityResult or onDestroy cancels the timer.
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

        FileUtil.clearCache();
        // Passport and IMM13 (modes 1 and 5) use the full bundle, mode 8 the barcode bundle and
        // every other mode the basic one. Mode 8 alone returns with requestBarcodeScan.
        if (mode == 1 || mode == 5) {
            recognizerBundle = ScanManager.getInstance().createFullIdBundle();
        } else if (mode == 8) {
            recognizerBundle = ScanManager.getInstance().createBarcodeBundle();
        } else {
            recognizerBundle = ScanManager.getInstance().createBasicIdBundle();
        }

        DocumentUISettings settings = new DocumentUISettings(recognizerBundle);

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
        // Stops the hint timer so it does not keep posting toasts after the activity is gone.
        if (hintTimer != null) {
            hintTimer.purge();
            hintTimer.cancel();
        }
        super.onDestroy();
    }
}
