/*
 * Runs the document-scanning step of a registration flow. It first makes sure camera and storage
 * permissions are granted, then asks the user which identity document to scan. The choice goes
 * into the shared DocumentIntentHolder, and the scan screen picked by the registration mode is
 * started for a result. When the user picks the first document, a second dialog offers a card
 * reader or the camera. The card-reader path uses static flags shared with UsbPermissionHelper to
 * wait for the reader, reads the card and then starts the same screen. The dialogs' Back and
 * cancel paths and the scan screen's outcome are returned to the caller.
 */
package com.evvodex.ttdealersdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.callback.Callback;
import com.evvodex.ttdealersdk.type.RegistrationMode;
import com.evvodex.ttdealersdk.docs.DocumentType;
import com.evvodex.ttdealersdk.document.DocumentSection;
import com.evvodex.ttdealersdk.state.DocumentIntentHolder;
import com.evvodex.ttdealersdk.util.ActivityResultHelper;
import com.evvodex.ttdealersdk.util.Constant;
import com.evvodex.ttdealersdk.util.PermissionUtils;
import com.evvodex.ttdealersdk.util.UsbPermissionHelper;

public class PermissionActivity extends AppCompatActivity {

    /**
     * documentTypes is filled by showDocumentTypeDialog from the list for the current mode, and an
     * index in it is the "which" that the two mapping methods turn into a DocumentType.
     */
    String[] documentTypes, scanIcOptions;
    /**
     * The screen started after a document is chosen; showDocumentTypeDialog sets it from
     * serviceCategory, and the card-reader path adds extras to it before it is launched.
     */
    Intent nextIntent;
    String apiKey, simNumber;
    /**
     * When true, setDocumentTypeForPortIn is used instead of setDocumentTypeForRegistration; the
     * port-in list has no ARMY_ID, so indices 3 and 4 mean different documents in the two modes.
     */
    boolean portInMode = false;
    RegistrationMode serviceCategory;

    /**
     * Public and static, so every instance shares it; when true, a reader counts as ready and card
     * reading starts at once instead of showing the wait dialog.
     */
    public static boolean cardReaderMode = false;
    /**
     * Replaced on every onCreate; onDestroy unregisters its receiver.
     */
    public static UsbPermissionHelper usbHelper;
    /**
     * The latest "insert card reader" dialog; it is public and static, so code outside this
     * activity can reach it.
     */
    public static AlertDialog cardReaderDialog;

    /**
     * Below API 23 permissions are granted at install, so the document dialog opens at once.
     * Otherwise the request (code 99) is answered in onRequestPermissionsResult, which checks all
     * three permissions again.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
        } else {
            showDocumentTypeDialog();
        }
    }

    /**
     * A new helper is made on each call, and its receiver gets the custom USB permission action
     * plus attach and detach events; onDestroy unregisters it.
     */
    private void registerUsbReceiver() {
        usbHelper = new UsbPermissionHelper(this);

        IntentFilter usbIntentFilter = new IntentFilter();
        usbIntentFilter.addAction("com.evvodex.tunedealer.USB_PERMISSION");
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbHelper.receiver, usbIntentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        // Only API 26 exactly gets an unspecified orientation; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        apiKey = getIntent().getStringExtra("API_KEY");
        simNumber = getIntent().getStringExtra("simNumber");

        // The registration mode is read from the shared holder and decides both the target screen
        // and which document list is shown.
        serviceCategory = DocumentIntentHolder.getInstance().getDocumentIntent().getServiceCategories();

        // The permission check can open the document dialog before the receiver is registered, but
        // the card-reader path only starts after two user choices.
        checkPermissions();
        registerUsbReceiver();
    }

    private void showDocumentTypeDialog() {
        // With no mode set, no dialog is shown and the activity stays open with only its layout.
        if (serviceCategory != null) {
            if (serviceCategory.equals(RegistrationMode.SIM_REG_AUTO)) {
                nextIntent = new Intent(this, SIMRegistrationAutoActivity.class);
                documentTypes = getResources().getStringArray(R.array.ocr_registration_type);
            } else if (serviceCategory.equals(RegistrationMode.SIM_REPLACEMENT_AUTO)) {
                nextIntent = new Intent(this, SIMReplacementAutoActivity.class);
                documentTypes = getResources().getStringArray(R.array.ocr_registration_type);
            } else if (serviceCategory.equals(RegistrationMode.PORT_IN_AUTO)) {
                portInMode = true;
                nextIntent = new Intent(this, PortInAutoActivity.class);
                documentTypes = getResources().getStringArray(R.array.ocr_document_type);
            }

            scanIcOptions = getResources().getStringArray(R.array.scan_ic_options);

            // No item is preselected (-1), so a tap on an item acts at once; there is no confirm
            // button.
            new AlertDialog.Builder(this, R.style.DialogStyle)
                    .setTitle(R.string.ocr_select_document)
                    .setSingleChoiceItems(documentTypes, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (portInMode) {
                                setDocumentTypeForPortIn(which);
                            } else {
                                setDocumentTypeForRegistration(which);
                            }
                            // "Mode" carries the raw list index, so passport is 1 in both lists.
                            nextIntent.putExtra("Mode", which);
                            dialog.dismiss();
                            // Index 0 is MYKAD in both mappings, so only MYKAD gets the
                            // reader-or-camera choice.
                            if (which == 0) {
                                new AlertDialog.Builder(PermissionActivity.this, R.style.DialogStyle)
                                        .setTitle(R.string.nric_select_option)
                                        .setSingleChoiceItems(scanIcOptions, -1, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Option 0 of scanIcOptions leads to the card
                                                // reader, and any other option leads to the camera
                                                // scan screen.
                                                if (which == 0) {
                                                    launchWithCardReader(nextIntent);
                                                } else {
                                                    startActivityForResult(nextIntent, Constant.RequestCode.SCAN_DOCUMENT_REQUEST_CODE);
                                                }
                                            }
                                        }).setNegativeButton(getString(R.string.common_text_back), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        ActivityResultHelper.finishWithMsisdn(PermissionActivity.this, Activity.RESULT_FIRST_USER, null, getString(R.string.action_user_cancel));
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        ActivityResultHelper.finishWithMsisdn(PermissionActivity.this, Activity.RESULT_FIRST_USER, null, getString(R.string.action_user_cancel));
                                    }
                                }).show();
                            } else {
                                startActivityForResult(nextIntent, Constant.RequestCode.SCAN_DOCUMENT_REQUEST_CODE);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.common_text_back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            ActivityResultHelper.finishWithMsisdn(PermissionActivity.this, Activity.RESULT_FIRST_USER, null, getString(R.string.action_user_cancel));
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ActivityResultHelper.finishWithMsisdn(PermissionActivity.this, Activity.RESULT_FIRST_USER, null, getString(R.string.action_user_cancel));
                }
            }).show();
        }
    }

    /**
     * Maps a registration list index to a DocumentType on the shared document intent, for example
     * 3 to ARMY_ID. Any index above 5 leaves the earlier type unchanged.
     */
    private void setDocumentTypeForRegistration(int which) {
        switch (which) {
            case 0:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.MYKAD);
                break;
            case 1:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.PASSPORT);
                break;
            case 2:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.IKAD);
                break;
            case 3:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.ARMY_ID);
                break;
            case 4:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.MYPR);
                break;
            case 5:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.IMM13);
                break;
            default:
                break;
        }
    }

    /**
     * The port-in list skips ARMY_ID, so 3 maps to MYPR and 4 to IMM13, unlike the registration
     * mapping.
     */
    private void setDocumentTypeForPortIn(int which) {
        switch (which) {
            case 0:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.MYKAD);
                break;
            case 1:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.PASSPORT);
                break;
            case 2:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.IKAD);
                break;
            case 3:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.MYPR);
                break;
            case 4:
                DocumentIntentHolder.getInstance().getDocumentIntent().setDocumentType(DocumentType.IMM13);
                break;
            default:
                break;
        }
    }

    /**
     * Called with nextIntent. If a reader is already ready, it shows an "insert MyKad" dialog and
     * starts reading; otherwise it shows the wait dialog.
     */
    private void launchWithCardReader(Intent intent) {
        if (cardReaderMode) {
            final AlertDialog readerDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.insert_mykad)
                    .setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }).show();

            // Fires when the user dismisses it; readCardThenStart removes it before dismissing
            // after a successful read.
            readerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ActivityResultHelper.finishWithMsisdn(PermissionActivity.this, Activity.RESULT_FIRST_USER, null, getString(R.string.action_user_cancel));
                }
            });

            // Reading starts only after the dismiss listener is attached, so a successful read can
            // remove that listener before it closes the dialog.
            readCardThenStart(readerDialog, intent);
        } else {
            waitForCardReader(intent);
        }
    }

    /**
     * The callback dereferences value without a null check. It starts the next screen for a
     * result, so onActivityResult relays the card-reader path's outcome as well.
     */
    private void readCardThenStart(final AlertDialog dialog, final Intent intent) {
        usbHelper.readCard(new Callback<DocumentSection>() {
            @Override
            public void onResult(DocumentSection value) {
                Log.d("CARD READER", "Read " + value.icNumber());
                // Clearing the listener first stops the dismissal after a good read from being
                // treated as a user cancel.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                // The card data is stored on the shared document intent as the scan result, and
                // the "useCardReader" extra marks that the card path was used.
                DocumentIntentHolder.getInstance().getDocumentIntent().setScanResultItemEntity(value);
                // nextIntent and intent are the same object on both paths shown, so the extra
                // reaches the launched screen.
                nextIntent.putExtra("useCardReader", true);
                startActivityForResult(intent, Constant.RequestCode.SCAN_DOCUMENT_REQUEST_CODE);
            }
        });
    }

    /**
     * Sets the helper's static waitingForCard flag and shows the wait dialog. Closing that dialog
     * in any way runs the listener below, and cardReaderMode at that moment decides whether to
     * read the card or cancel.
     */
    public void waitForCardReader(final Intent intent) {
        UsbPermissionHelper.waitingForCard = true;
        cardReaderDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.mykad_reader)
                .setMessage(R.string.insert_card_reader)
                .setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).show();

        cardReaderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // If the reader became ready, reading starts with a new "insert MyKad" dialog.
                // That dialog gets no dismiss listener, unlike the one in launchWithCardReader, so
                // closing it does not finish the activity.
                if (cardReaderMode) {
                    final AlertDialog readerDialog = new AlertDialog.Builder(PermissionActivity.this)
                            .setTitle(R.string.insert_mykad)
                            .setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }).show();

                    readCardThenStart(readerDialog, intent);
                } else {
                    // The reader is still not ready, so closing the wait dialog ends the flow with
                    // the user-cancel result.
                    dialogInterface.dismiss();
                    ActivityResultHelper.finishWithMsisdn(PermissionActivity.this, Activity.RESULT_FIRST_USER, null, getString(R.string.action_user_cancel));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are checked again directly rather than reading grantResults or requestCode,
        // so any permission callback leads to the same branch.
        boolean hasPermissions = PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermissions) {
            showDocumentTypeDialog();
        } else {
            // On denial, OK or cancel finishes without setting a result, so the caller gets the
            // default RESULT_CANCELED rather than the user-cancel result.
            new AlertDialog.Builder(this, R.style.DialogStyle)
                    .setMessage("Acme Reseller required number of permission in order to work properly.")
                    .setTitle("Request Permission")
                    .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionActivity.this.finish();
                            dialogInterface.dismiss();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            }).show();
        }
    }

    /**
     * Only SCAN_DOCUMENT_REQUEST_CODE is handled. SUCCESSFUL (RESULT_OK), FAILED and
     * OFFLINE_SERVICE are forwarded unchanged with their data. RESULT_CANCELED and RESULT_FIRST_USER (1) become a
     * user-cancel result. Any other code leaves this activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.RequestCode.SCAN_DOCUMENT_REQUEST_CODE) {
            switch (resultCode) {
                case Constant.ResultCode.SUCCESSFUL:
                case Constant.ResultCode.FAILED:
                case Constant.ResultCode.OFFLINE_SERVICE:
                    setResult(resultCode, data);
                    finish();
                    break;
                case Activity.RESULT_CANCELED:
                case Activity.RESULT_FIRST_USER:
                    // A cancel from the scan screen is reported the same way as a cancel from this
                    // activity's own dialogs.
                    ActivityResultHelper.finishWithMsisdn(this, Activity.RESULT_FIRST_USER, null, getString(R.string.action_user_cancel));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller sees RESULT_CANCELED instead of the user-cancel
        // result that the dialogs send.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was not registered with this context; the
        // catch keeps teardown going.
        if (usbHelper != null) {
            try {
                unregisterReceiver(usbHelper.receiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // This runs after every finish path, including a relayed success, so the holder is reset
        // only after any result has been sent.
        DocumentIntentHolder.initInstance();
    }
}
