/*
 * Single shared instance that builds BlinkID recognizer bundles, launches the scanner activity,
 * and turns the returned recognizer results into DocumentSections for a caller's ScanCallback.
 * startScan should run before handleResults, because it stores the activity that handleResults
 * later uses for the read-error dialog and the progress dialog. handleResults walks each
 * recognizer in the bundle. For valid results it checks the document number, fills one shared
 * DocumentSection, writes the full document image to a fixed file and files the section under a
 * slot chosen by document kind. After a 1000 ms delay it hands the image bytes read back from that
 * file, then the sections, to the callback.
 */
package com.evvodex.ttdealersdk.docs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.microblink.blinkid.entities.recognizers.Recognizer;
import com.microblink.blinkid.entities.recognizers.RecognizerBundle;
import com.microblink.blinkid.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.generic.AnonymizationMode;
import com.microblink.blinkid.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.blinkid.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.blinkid.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.blinkid.image.Image;
import com.microblink.blinkid.uisettings.ActivityRunner;
import com.microblink.blinkid.uisettings.UISettings;
import com.evvodex.ttdealersdk.document.DocumentSection;
import com.evvodex.ttdealersdk.document.DocumentSections;
import com.evvodex.ttdealersdk.util.CommonUtils;
import com.evvodex.ttdealersdk.util.FileUtil;
import com.evvodex.ttdealersdk.util.ProgressUtil;

import java.util.Locale;

public class ScanManager {

    /**
     * Fixed location shared by saveImage and the delayed callback; each save overwrites it, so the
     * bytes delivered come from the most recent save.
     */
    private static final String IDENTITY_IMAGE_PATH = FileUtil.basePath + "/identity.jpg";
    /**
     * Set only by startScan; until then it is null, which the dialogs in showReadError and the
     * progress helper receive as their context.
     */
    private Activity activity;
    private static ScanManager instance;

    /**
     * Lazily creates the one instance; synchronized so two first calls racing from different
     * threads cannot create two instances.
     */
    public static synchronized ScanManager getInstance(){
        if(instance == null){
            instance = new ScanManager();
        }
        return instance;
    }

    private RecognizerBundle buildBundle(@NonNull Recognizer... recognizers) {
        return new RecognizerBundle(recognizers);
    }

    /**
     * The recognizer has full-document, face and signature images turned on by applyImageOptions;
     * anonymization is left at the recognizer's default.
     */
    public RecognizerBundle createBasicIdBundle() {
        BlinkIdRecognizer recognizer = new BlinkIdRecognizer();
        ScanOptionsHelper.applyImageOptions(recognizer);
        return buildBundle(recognizer);
    }

    public RecognizerBundle createFullIdBundle() {
        BlinkIdRecognizer recognizer = new BlinkIdRecognizer();
        // AnonymizationMode.None asks BlinkID not to mask any fields or image regions in the
        // result.
        recognizer.setAnonymizationMode(AnonymizationMode.None);
        recognizer.setReturnFullDocumentImage(true);
        ScanOptionsHelper.applyImageOptions(recognizer);
        return buildBundle(recognizer);
    }

    /**
     * Turns on every listed symbology, plus inverse scanning so light-on-dark codes are also read.
     */
    public RecognizerBundle createBarcodeBundle() {
        BarcodeRecognizer recognizer = new BarcodeRecognizer();
        recognizer.setScanCode39(true);
        recognizer.setScanCode128(true);
        recognizer.setScanInverse(true);
        recognizer.setScanAztecCode(true);
        recognizer.setScanDataMatrix(true);
        recognizer.setScanEan13(true);
        recognizer.setScanEan8(true);
        recognizer.setScanItf(true);
        recognizer.setScanPdf417(true);
        recognizer.setScanQrCode(true);
        recognizer.setScanUpca(true);
        recognizer.setScanUpce(true);
        return buildBundle(recognizer);
    }

    /**
     * Remembers the activity for later dialogs, applies beep, OCR-dot and pinch-zoom options with
     * no help intent, then starts the scanner; action is the request code the caller later matches
     * in onActivityResult before passing the bundle to handleResults.
     */
    public void startScan(Activity activity, @NonNull UISettings settings, int action) {
        this.activity = activity;
        ScanOptionsHelper.applyUiOptions(settings, null);
        ActivityRunner.startActivityForResult(activity, action, settings);
    }

    /**
     * Built on the activity that started the scan; if showing fails, the error is only logged. The
     * OK button only dismisses.
     */
    private void showReadError(){
        try{
            new AlertDialog.Builder(activity)
                    .setTitle("Opps...")
                    .setMessage("Unable to read card data, please try again.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A null bundle returns without calling the callback. One DocumentSection is shared by all
     * recognizers, so a later result overwrites fields set by an earlier one. The document kind
     * decides which DocumentSections slot receives it: MyKad, MyPR, iKAD and MyTentera their own,
     * IMM13 and visas imm13, other MRZ documents passport, barcodes barcode.
     */
    public void handleResults(RecognizerBundle data , ScanCallback callback){
        // Each slot of this container is filled at most once per recognizer result, by the branch
        // matching the document kind.
        final DocumentSections sections = new DocumentSections();
        // Final because the delayed Runnable below reads its documentType after this method has
        // returned.
        final DocumentSection documentSection = new DocumentSection();

        if(data == null){
            return;
        }

        for (Recognizer recognizer : data.getRecognizers()) {
            if(recognizer instanceof BlinkIdRecognizer){
                BlinkIdRecognizer.Result result = ((BlinkIdRecognizer) recognizer).getResult();
                // Results in any state other than Valid are skipped entirely: no fields, no image
                // and no slot for that recognizer.
                if(result.getResultState() == Recognizer.Result.State.Valid) {
                    if(result.getClassInfo().getType().equals(Type.MyKad) || result.getClassInfo().getType().equals(Type.MyPR)){
                        // Both card kinds share the parsing below; this flag only picks the
                        // DocumentType and the slot.
                        final boolean isMyKad = result.getClassInfo().getType().equals(Type.MyKad);
                        try{
                            // Dashes are removed before validation, so "123456-78-9012" is checked
                            // and stored as "123456789012".
                            String docNumber = result.getDocumentNumber().replaceAll("-","");
                            // On a failed check, no field is set, including documentType. The
                            // section and the image are still stored below, and unless another
                            // result set a type, the callback later skips onImage.
                            if(CommonUtils.isValidIcNumber(docNumber)){
                                documentSection.documentType(isMyKad?DocumentType.MYKAD:DocumentType.MYPR);
                                // Line breaks in the OCR'd name become spaces before it is
                                // normalized, so a two-line name ends up as one line.
                                documentSection.fullName(CommonUtils.normalizeName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));
                                documentSection.icNumber(docNumber);
                                // Gender and date of birth are derived from the IC number, not
                                // from the printed card fields.
                                documentSection.gender(CommonUtils.genderFromIc(docNumber));
                                documentSection.dateOfBirth(CommonUtils.dateOfBirthFromIc(docNumber));
                                fillPostcodeAddress(result.getAddress(), documentSection);
                            }else{
                                showReadError();
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // The image is saved whether or not the number passed validation.
                        saveImage(result.getFullDocumentImage());

                        if(isMyKad){
                            sections.myKad(documentSection);
                        }else{
                            sections.myPr(documentSection);
                        }
                    }else if(result.getClassInfo().getType().equals(Type.iKAD)){

                        // '<' filler characters are stripped before the document number is
                        // validated.
                        String docNumber = result.getDocumentNumber().replaceAll("<","");

                        if(CommonUtils.isValidDocumentNumber(docNumber)){
                            // iKAD dates are passed to formatDate with the pattern dd/MM/yyyy,
                            // whereas the MRZ branch below uses yyMMdd.
                            String dateOfBirth = CommonUtils.formatDate("dd/MM/yyyy", result.getDateOfBirth().getOriginalDateString());
                            documentSection.documentType(DocumentType.IKAD).fullName(result.getFullName())
                                            .documentNumber(result.getDocumentNumber().replaceAll("<",""))
                                            .nationality(result.getNationality()).gender(CommonUtils.parseGender(result.getSex())).dateOfBirth(dateOfBirth);
                            fillPostcodeAddress(result.getAddress(), documentSection);

                            // Replaces the OCR nationality with the display name of any ISO
                            // country whose display name matches it, ignoring case. Display names
                            // follow the device's default locale, so a nationality written in
                            // another language is kept exactly as read.
                            for (String countryCode: Locale.getISOCountries()) {

                                Locale l = new Locale("", countryCode);
                                if(l.getDisplayCountry().equalsIgnoreCase(result.getNationality())) {
                                    documentSection.nationality(l.getDisplayName());
                                }

                            }
                        }else{
                            showReadError();
                        }

                        saveImage(result.getFullDocumentImage());
                        sections.iKad(documentSection);
                    }else if(result.getClassInfo().getType().equals(Type.MyTentera)){
                        // The type is set before any check, so an army card is always tagged
                        // ARMY_ID, even when its number is missing or invalid.
                        documentSection.documentType(DocumentType.ARMY_ID);
                        // With a null or empty document number, only the type, the image and the
                        // slot are set.
                        if(result.getDocumentNumber() != null && !result.getDocumentNumber().isEmpty()){

                            String docNumber = result.getDocumentNumber().replaceAll("-","");
                            String personalIdNumber = result.getPersonalIdNumber().replaceAll("-","");

                            // Validation uses the personal ID, while gender and birth date below
                            // are derived from the dash-stripped document number stored as the IC
                            // number.
                            if(CommonUtils.isValidPersonalId(personalIdNumber)){
                                documentSection.fullName(CommonUtils.normalizeName(result.getFullName().replace("\r\n", " ").replace("\n", " ")));
                                documentSection.personalIdNumber(personalIdNumber);
                                documentSection.icNumber(docNumber);
                                documentSection.gender(CommonUtils.genderFromIc(docNumber));
                                documentSection.dateOfBirth(CommonUtils.dateOfBirthFromIc(docNumber));
                                fillPostcodeAddress(result.getAddress(), documentSection);
                            }else{
                                showReadError();
                            }
                        }
                        saveImage(result.getFullDocumentImage());
                        sections.myTentera(documentSection);
                    }else{
                        // Any other document type is used only when its MRZ was parsed; otherwise
                        // this recognizer contributes nothing and no image is saved.
                        if(result.getMrzResult().isMrzParsed()) {
                            MrzResult mrzResult = result.getMrzResult();
                            try {
                                String docNumber = mrzResult.getDocumentNumber().replaceAll("<", "");

                                if(CommonUtils.isValidDocumentNumber(docNumber)){
                                    // MRZ dates use the yyMMdd pattern, unlike the dd/MM/yyyy used
                                    // for iKAD above.
                                    String dateOfBirth = CommonUtils.formatDate("yyMMdd", mrzResult.getDateOfBirth().getOriginalDateString());

                                    // The full name is the secondary ID followed by the primary
                                    // ID, each capitalized and joined by one space.
                                    documentSection.fullName(CommonUtils.capitalize(mrzResult.getSecondaryId()) + " " + CommonUtils.capitalize(mrzResult.getPrimaryId()))
                                            .dateOfBirth(dateOfBirth).gender(CommonUtils.parseGender(mrzResult.getGender())).documentNumber(docNumber)
                                            .nationalityCode(mrzResult.getNationality());

                                    // Matches the three-letter MRZ code against each country's
                                    // ISO3 code. "CHN" keeps the raw code as nationality, while
                                    // any other match gets the capitalized display name; without a
                                    // match, nationality is left unset.
                                    for (String countryCode: Locale.getISOCountries()) {
                                        Locale l = new Locale("", countryCode);
                                        if(l.getISO3Country().equals(mrzResult.getNationality())) {
                                            documentSection.nationality(mrzResult.getNationality().equals("CHN") ? mrzResult.getNationality() :CommonUtils.capitalize(l.getDisplayName()));
                                        }
                                    }
                                }else{
                                    showReadError();
                                }

                                // Runs even when validation failed, so the section is still typed
                                // and stored by the switch below.
                                saveImage(result.getFullDocumentImage());

                                // IMM13 passes and visas are both tagged IMM13 and stored in
                                // imm13. Everything else is treated as a passport.
                                switch (mrzResult.getDocumentType()) {
                                    case MRTD_TYPE_MYS_PASS_IMM13P:
                                    case MRTD_TYPE_VISA:
                                        documentSection.documentType(DocumentType.IMM13);
                                        sections.imm13(documentSection);
                                        break;
                                    default:
                                        documentSection.documentType(DocumentType.PASSPORT);
                                        sections.passport(documentSection);
                                        break;
                                }

                            } catch (Exception e) {
                                // After an exception the section is still stored in passport,
                                // possibly with no type set.
                                sections.passport(documentSection);
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }else if(recognizer instanceof BarcodeRecognizer){
                // Barcode results share the same DocumentSection as any BlinkID result in the
                // bundle.
                final BarcodeRecognizer.Result result = ((BarcodeRecognizer) recognizer).getResult();
                if(result.getResultState() == Recognizer.Result.State.Valid) {
                    try {
                        // The raw barcode text is kept in barcodeText.
                        documentSection.documentType(DocumentType.BARCODE).barcodeText(result.getStringData());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Stored in the barcode slot even if reading the text threw.
                    sections.barcode(documentSection);
                }
            }
        }

        // With no callback, the results are built and then dropped, although any image has already
        // been written to disk.
        if(callback != null){
            // Uses the activity saved by startScan as the dialog's context.
            ProgressUtil.ProgressDialogHelper.show(this.activity);
            // A no-argument Handler binds to the calling thread's Looper, so this must run on a
            // Looper thread such as the main thread.
            // Holds the progress dialog for 1000 ms before delivering results.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.ProgressDialogHelper.hide();
                    // Image bytes are sent only when some result set a non-barcode type. They come
                    // from whatever file is on disk, which may be left from an earlier scan if
                    // this one saved nothing.
                    if(documentSection.documentType() != null && !documentSection.documentType().equals(DocumentType.BARCODE)){
                        callback.onImage(FileUtil.readBytes(IDENTITY_IMAGE_PATH));
                    }
                    // The sections are always delivered, even when every slot is empty.
                    callback.onCardData(sections);
                }
            }, 1000);
        }
    }

    /**
     * A null image fails before anything is written, so any earlier file stays in place; every
     * failure is only logged.
     */
    public void saveImage(Image img){
        try{
            FileUtil.saveBitmap(IDENTITY_IMAGE_PATH, img.convertToBitmap());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Looks for a five-digit postcode (correcting common OCR misreads) and stores it with the address text before it.
    private void fillPostcodeAddress(String originalAddress,DocumentSection documentSection) {
        // Splits on single whitespace characters and takes the first five-character token that
        // becomes numeric after correction. For example, "1 Main St 4OOl2 City" gives the token
        // "4OOl2", the postcode "40012" and the address "1 Main St ".
        for(String value : originalAddress.split("\\s")) {
            if (value.length() == 5) {
                try {
                    String postcode = value.replaceAll("O", "0").replaceAll("o", "0").replaceAll("l", "1").replaceAll("B", "8");
                    Integer.parseInt(postcode);

                    // The address is the text before the first occurrence of the raw token, with
                    // newlines turned into spaces.
                    documentSection.postcode(postcode).address(originalAddress.substring(0, originalAddress.indexOf(value)).replaceAll("\n"," "));
                    return;
                } catch (Exception ex) {
                    // A non-numeric five-character token is only logged and the loop moves on; if
                    // no token qualifies, postcode and address stay unset.
                    ex.printStackTrace();
                }
            }
        }
    }
}
