/*
 * An activity that shows the camera preview on a surface and draws a red guide frame over it,
 * sized by the document type. The user can then capture a photo, review it, and either discard it
 * or accept it. surfaceCreated opens the camera, picks the preview and picture sizes, and adds a
 * FrameOverlay. The capture button calls takePicture, and its callback rotates and crops the JPEG
 * in a background task; toggleCaptureView then swaps the live preview for the still. Done stamps a
 * watermark asset over the crop and compresses it to JPEG. It then returns the bytes, Type and
 * Position in the launching intent. The fields captured, aspectMatched, capturedBitmap and
 * processedBitmap are written by the background tasks and read on the UI thread.
 */
package com.evvodex.ttdealersdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvodex.ttdealersdk.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Implements SurfaceHolder.Callback so the camera's lifetime follows the preview surface: it is
 * opened in surfaceCreated and released in surfaceDestroyed.
 */
public class MySurfaceView extends Activity implements SurfaceHolder.Callback {
    FrameOverlay overlay;

    /**
     * Height-to-width ratios for the guide frame. onCreate copies one of them into frameRatio, and
     * both the overlay height and the crop height are computed as a width times that value.
     */
    final float cardAspect = 0.62f;
    final float simAspect = 0.62f;
    final float passportAspect = 0.67f;
    /**
     * Set in onCreate before any surface exists, because the FrameOverlay constructor reads it
     * when surfaceCreated builds the overlay.
     */
    float frameRatio;

    Activity activity;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback pictureCallback;
    Button captureButton, doneButton, discardButton;
    TextView captureTypeLabel, instructionLabel;
    ImageView capturedImage;
    RelativeLayout container;
    Camera camera;

    Camera.AutoFocusCallback autoFocusCallback;

    /**
     * Read from the launching intent's extras and written back unchanged into the result intent.
     */
    int docType;
    int position;
    /**
     * True from the moment a picture arrives until the user discards it; toggleCaptureView uses it
     * to choose between review mode and live mode.
     */
    Boolean captured = false;
    /**
     * Set only by chooseMatchingPictureSize when a picture size shares the preview's two-decimal
     * ratio. It decides whether the picture callback crops to the guide frame or takes a fixed
     * central crop.
     */
    Boolean aspectMatched = false;
    Bitmap capturedBitmap = null;
    Bitmap processedBitmap = null;

    /**
     * Wires the done button to a background task that watermarks capturedBitmap, compresses it,
     * and finishes the activity with the bytes as its result.
     */
    @SuppressLint("StaticFieldLeak")
    private void initDoneButton() {
        doneButton = findViewById(R.id.btnDone);
        doneButton.setOnClickListener(v -> {

            class ProcessImage extends AsyncTask<Void, Void, Void> {

                ProgressDialog progressDialog;
                Intent intent;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = ProgressDialog.show(activity,
                        "Nearly done",
                        "Seasoning image...",
                        false);

                    // Reuses the launching intent as the result, so the caller gets back its own
                    // extras plus the ones added below.
                    intent = getIntent();
                }

                @Override
                protected void onPostExecute(Void v) {
                    super.onPostExecute(v);
                    // Waits one second on the UI thread before closing the dialog and finishing.
                    // The bitmaps are recycled only after the result is set, because the JPEG
                    // bytes already sit in the intent.
                    new Handler().postDelayed(() -> {
                        progressDialog.dismiss();
                        setResult(RESULT_OK, intent);
                        finish();
                        capturedBitmap.recycle();
                        processedBitmap.recycle();
                    }, 1000);
                }

                @Override
                protected Void doInBackground(Void... v) {

                    try {
                        Canvas canvas;
                        Paint paint;

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        // The watermark is stretched to the crop's exact size, so the centred draw
                        // below lands at offset 0,0. For a 600x400 crop that is (300 - 300, 200 -
                        // 200).
                        InputStream watermark = getAssets().open("watermark.png");
                        Bitmap bitmap = BitmapFactory.decodeStream(watermark);
                        watermark.close();
                        bitmap = Bitmap.createScaledBitmap(bitmap, capturedBitmap.getWidth(), capturedBitmap.getHeight(), true);
                        // getConfig can return null for some bitmaps, so ARGB_8888 is used as the
                        // fallback config.
                        processedBitmap = Bitmap.createBitmap(
                                capturedBitmap.getWidth(),
                                capturedBitmap.getHeight(),
                                capturedBitmap.getConfig() != null ? capturedBitmap.getConfig() : Bitmap.Config.ARGB_8888
                        );
                        canvas = new Canvas(processedBitmap);
                        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        canvas.drawBitmap(capturedBitmap, 0f, 0f, paint);
                        canvas.drawBitmap(bitmap, (float) (capturedBitmap.getWidth() / 2) - bitmap.getWidth() / 2, (float) (capturedBitmap.getHeight() / 2) - bitmap.getHeight() / 2, paint);
                        // Quality 75 matches the JPEG quality set on the camera parameters.
                        processedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

                        intent.putExtra("Type", docType);
                        intent.putExtra("Position", position);
                        intent.putExtra("ImageBuffer", baos.toByteArray());

                        bitmap.recycle();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            }

            new ProcessImage().execute();
        });
    }

    /**
     * Builds the callback that takePicture invokes with the JPEG buffer. It must be set before the
     * capture button can be pressed.
     */
    private void initPictureCallback() {
        pictureCallback = (buffer, camera2) -> {

            class TogglePictureView extends AsyncTask<Void, Void, Void> {

                ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = ProgressDialog.show(activity,
                            "One second please",
                            "Processing image...",
                            false);
                }

                @Override
                protected void onPostExecute(Void v) {
                    super.onPostExecute(v);
                    new Handler().postDelayed(() -> {
                        progressDialog.dismiss();
                        toggleCaptureView();
                    }, 1000);
                }

                @Override
                protected Void doInBackground(Void... v) {
                    Bitmap originalBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

                    // Cameras deliver landscape frames, so a wider-than-tall image is rotated 90
                    // degrees to match the portrait preview set by setDisplayOrientation(90).
                    if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(90);
                        originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    }

                    // Crops to the guide frame using the overlay's margins. Example: a 1080x1920
                    // image at density 2.75 gives x_offset 69 and width 942. The height is
                    // round(942*0.62 + 22 + 37.8125/2.75/4) = 609, and y_offset is round(960 - 304
                    // + 11 + 13.75) = 681.
                    if (aspectMatched) {
                        int previewWidth = originalBitmap.getWidth();
                        int previewHeight = originalBitmap.getHeight();
                        int x_offset = Math.round(overlay.horizontalMargin);
                        int width = previewWidth - 2 * x_offset;
                        int height = Math.round(width * frameRatio + overlay.strokeWidth * 2 + overlay.verticalMargin / overlay.density / 4);

                        int y_offset = Math.round(previewHeight / 2 - height / 2 + overlay.strokeWidth + overlay.verticalMargin / overlay.density);

                        capturedBitmap = Bitmap.createBitmap(originalBitmap, x_offset, y_offset, width, height);

                        // The crop is always scaled to 600x400, whatever the frame ratio.
                        capturedBitmap = Bitmap.createScaledBitmap(capturedBitmap, 600, 400, true);
                        originalBitmap.recycle();
                    } else {
                        // Without a matching aspect ratio, the central 60 percent of each side is
                        // kept. For example, 1080x1920 gives a crop at (216, 384) of size
                        // 648x1152.
                        int size = originalBitmap.getWidth() / 10;
                        int size2 = originalBitmap.getHeight() / 10;

                        capturedBitmap = Bitmap.createBitmap(originalBitmap, size * 2, size2 * 2, size * 6, size2 * 6);
                    }

                    return null;
                }
            }

            // Set before the task starts, so toggleCaptureView takes the review branch when the
            // task finishes.
            captured = true;

            // Freezes the preview; discard restarts it through restartPreview.
            camera.stopPreview();

            new TogglePictureView().execute();

        };
    }

    /**
     * Switches the views between review mode, which shows the still and the done/discard buttons,
     * and live mode, which shows the preview, the overlay and the capture button.
     */
    final void toggleCaptureView() {
        if (captured) {
            captureButton.setVisibility(View.INVISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            discardButton.setVisibility(View.VISIBLE);

            capturedImage.setImageBitmap(capturedBitmap);
            capturedImage.setVisibility(View.VISIBLE);

            surfaceView.setVisibility(View.INVISIBLE);
            overlay.setVisibility(View.INVISIBLE);

        } else {
            captured = false;

            // Re-enables the button that the capture click disabled.
            captureButton.setEnabled(true);
            capturedImage.setImageBitmap(null);

            captureButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.INVISIBLE);
            discardButton.setVisibility(View.INVISIBLE);

            capturedImage.setVisibility(View.INVISIBLE);

            surfaceView.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);
        }
    }

    private void touchToFocus(MotionEvent event) {
        // camera is null after surfaceDestroyed, so touches made while no surface exists do
        // nothing.
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            // Switches to auto focus only where the camera supports it; both branches then
            // request an autofocus.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(params);
                camera.autoFocus(autoFocusCallback);
            } else {
                camera.autoFocus(autoFocusCallback);
            }
        }
    }

    /**
     * Assuming the list is ordered by width, this compares its ends to find the direction. It then
     * scans from the largest end for the first width between 1024 and 2048, falling back to the
     * largest size. Widths [3840, 1920, 640] give 1920, and [640, 800] gives 800. An empty list
     * throws on get(0).
     */
    private Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size selectedSize = null;

        if (sizes.get(0).width > sizes.get(sizes.size() - 1).width) {
            // larger size first, smaller size last
            for (int i = 0; i < sizes.size(); i++) {
                if (selectedSize == null && (sizes.get(i).width <= 2048 && sizes.get(i).width >= 1024)) {
                    selectedSize = sizes.get(i);
                }
            }
        } else {
            // smaller size first, larger size last
            for (int i = sizes.size() - 1; i >= 0; i--) {
                if (selectedSize == null && (sizes.get(i).width <= 2048 && sizes.get(i).width >= 1024)) {
                    selectedSize = sizes.get(i);
                }
            }
        }

        if (selectedSize == null) {
            if (sizes.get(0).width > sizes.get(sizes.size() - 1).width) {
                // larger size first, smaller size last
                selectedSize = sizes.get(0);
            } else {
                // smaller size first, larger size last
                selectedSize = sizes.get(sizes.size() - 1);
            }
        }

        return selectedSize;
    }

    /**
     * Uses the same scan as chooseBestPreviewSize, but also requires width/height formatted to two
     * decimals to equal the preview's ratio. A 1920x1080 preview gives "1.78": 1600x900 matches,
     * while 1600x1200 ("1.33") does not. Both sides use the default locale, so the strings compare
     * consistently. The fallback never sets aspectMatched.
     */
    private Camera.Size chooseMatchingPictureSize(List<Camera.Size> sizes, Camera.Size size) {
        Camera.Size selectedSize = null;

        String aspectRatio = String.format("%.2f", ((double) size.width / size.height));

        if (sizes.get(0).width > sizes.get(sizes.size() - 1).width) {
            // larger size first, smaller size last
            for (int i = 0; i < sizes.size(); i++) {
                String checkRatio = String.format("%.2f", ((double) sizes.get(i).width / sizes.get(i).height));

                if (checkRatio.equals(aspectRatio)) {
                    if (selectedSize == null && (sizes.get(i).width <= 2048 && sizes.get(i).width >= 1024)) {
                        selectedSize = sizes.get(i);
                        aspectMatched = true;
                    }
                }
            }
        } else {
            // smaller size first, larger size last
            for (int i = sizes.size() - 1; i >= 0; i--) {
                String checkRatio = String.format("%.2f", ((double) sizes.get(i).width / sizes.get(i).height));

                if (checkRatio.equals(aspectRatio)) {
                    if (selectedSize == null && (sizes.get(i).width <= 2048 && sizes.get(i).width >= 1024)) {
                        selectedSize = sizes.get(i);
                        aspectMatched = true;
                    }
                }
            }
        }

        if (selectedSize == null) {
            if (sizes.get(0).width > sizes.get(sizes.size() - 1).width) {
                // larger size first, smaller size last
                selectedSize = sizes.get(0);
            } else {
                // smaller size first, larger size last
                selectedSize = sizes.get(sizes.size() - 1);
            }
        }

        return selectedSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_surface);

        activity = this;

        captureTypeLabel = findViewById(R.id.tvCaptureType);
        instructionLabel = findViewById(R.id.tvInstruction);
        capturedImage = findViewById(R.id.ivCaptured);

        surfaceView = findViewById(R.id.surfaceView);
        container = findViewById(R.id.container);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // The activity must be started with Type and Position extras; getExtras() returns null
        // when the intent has none.
        docType = getIntent().getExtras().getInt("Type");
        position = getIntent().getExtras().getInt("Position");

        String typeLabel;
        // Types 1 to 4 are named explicitly, and any other value is treated as a SIM card.
        switch (docType) {
            case 1:
                typeLabel = "NRIC";
                frameRatio = cardAspect;
                break;
            case 2:
                typeLabel = "Passport";
                frameRatio = passportAspect;
                break;
            case 3:
                typeLabel = "OKU Card";
                frameRatio = cardAspect;
                break;
            case 4:
                typeLabel = "OKU National ID";
                frameRatio = cardAspect;
                break;
            default:
                typeLabel = "SIM CARD";
                frameRatio = simAspect;
        }

        captureTypeLabel.setText(getString(R.string.capture, typeLabel));
        instructionLabel.setText(getString(R.string.place_inside_rectangle, typeLabel));

        shutterCallback = () -> {
            //can put some sound here, so that once the image is captured a shutter sound is produced
        };

        captureButton = findViewById(R.id.btnCapture);
        captureButton.setOnClickListener(view -> {

            // Disabled until the picture is discarded, so a second takePicture cannot start while
            // the first is pending.
            captureButton.setEnabled(false);
            camera.takePicture(shutterCallback, null, pictureCallback);
        });

        discardButton = findViewById(R.id.btnDiscard);
        discardButton.setOnClickListener(view -> {
            // Clears captured before toggling so the live branch runs, then restarts the preview
            // that the picture callback stopped.
            captured = false;
            toggleCaptureView();
            restartPreview();
        });

        // Both callbacks are built here, during onCreate, before any click or picture can arrive.
        initDoneButton();
        initPictureCallback();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();

        Camera.Parameters parameters = camera.getParameters();
        // The preview size is chosen first, and the picture size is then matched to its aspect
        // ratio.
        Camera.Size previewSize = chooseBestPreviewSize(parameters.getSupportedPreviewSizes());

        Camera.Size pictureSize = chooseMatchingPictureSize(parameters.getSupportedPictureSizes(), previewSize);

        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        parameters.setJpegQuality(75);

        surfaceHolder.setKeepScreenOn(true);

        // The width and height are passed swapped and the constructor swaps them back.
        // overlay.previewWidth therefore equals previewSize.width. The frame of an earlier surface
        // goes first, so only one is shown.
        container.removeView(overlay);
        overlay = new FrameOverlay(MySurfaceView.this, previewSize.height, previewSize.width);

        // Both ratios are rounded to two decimals before they are compared, formatted with a dot
        // whatever the default locale. Portrait screen 1080x2340 gives 2.17 and a 1920x1080
        // preview gives 1.78. They differ by more than 0.1, so the surface is fixed at 1080x1922
        // to keep the preview undistorted.
        double aspectRatio = Double.parseDouble(String.format(Locale.US, "%.2f", ((double) overlay.screenHeight / overlay.screenWidth)));

        double previewAspRatio = Double.parseDouble(String.format(Locale.US, "%.2f", ((double) overlay.previewWidth / overlay.previewHeight)));

        if (Math.abs(aspectRatio - previewAspRatio) > 0.1) {
            surfaceHolder.setFixedSize(overlay.screenWidth, (int) Math.round(overlay.screenWidth * previewAspRatio));
        }

        container.addView(overlay);

        // Continuous-picture mode is checked after auto mode, so it wins when a camera supports
        // both.
        if (parameters.getSupportedFocusModes() != null) {
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }

        if (parameters.getSupportedFlashModes() != null) {
            if (parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
        }

        try {

            camera.setParameters(parameters);

            camera.setPreviewDisplay(surfaceHolder);
            // Portrait display orientation; the picture callback applies the matching rotation to
            // the captured image.
            camera.setDisplayOrientation(90);
            camera.startPreview();

            // The touch listener is attached only once the preview has started. It returns true to
            // consume every touch, and only ACTION_DOWN triggers focusing.
            surfaceView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchToFocus(event);
                }
                return true;
            });

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Reattaches the holder and restarts the preview, skipping the work when the surface no longer
     * exists.
     */
    public void restartPreview() {
        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        try {
            camera.stopPreview();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releasing the camera frees it for other apps. surfaceCreated opens it again when the
        // surface comes back, and nulling the field makes touchToFocus skip.
        camera.stopPreview();
        camera.release();
        camera = null;
    }


    /**
     * A view added over the preview that draws the guide rectangle; the picture callback also
     * reads its scaled margins and stroke width to crop.
     */
    public class FrameOverlay extends View{

        public float horizontalMargin = 25;
        public float verticalMargin = 5;
        public float top, bottom, left, right;
        public float density;
        public int strokeWidth = 4;
        public int strokeColor;
        public int screenWidth, screenHeight;
        public int previewWidth, previewHeight;

        Paint paint = new Paint();
        Context context;
        private float aspectRatio;

        /**
         * The width and height are stored swapped. aspectRatio is read from the enclosing
         * activity's frameRatio, so the overlay must be built after onCreate.
         */
        public FrameOverlay(Context context, int previewWidth, int previewHeight) {
                super(context);
                this.previewHeight = previewWidth;
                this.previewWidth = previewHeight;
                this.context = context;
                aspectRatio = frameRatio;
                screenHeight = getResources().getDisplayMetrics().heightPixels;
                screenWidth = getResources().getDisplayMetrics().widthPixels;
                density = getResources().getDisplayMetrics().density;

                // verticalMargin is scaled by density squared, while the stroke width and
                // horizontal margin scale once. At density 2.75 this gives 37.8125, 11 and 69.
                verticalMargin = verticalMargin * density * density;
                strokeWidth = Math.round(strokeWidth * density);
                horizontalMargin = Math.round(horizontalMargin * density);

                strokeColor = Color.RED;
            }

            @Override
            public void onDraw(Canvas canvas) {
                paint.setColor(strokeColor);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);

                // Half the stroke is inset so the drawn line stays inside the margins. The frame
                // height is right times aspectRatio. Example: 1080x2340 at density 2.75 gives left
                // 74 and right 1006, with top about 877.05 and bottom about 1462.95.
                left = horizontalMargin + strokeWidth / 2;
                right = screenWidth - horizontalMargin - strokeWidth / 2;
                top = screenHeight / 2 - right * aspectRatio / 2 + verticalMargin / 2;
                bottom = screenHeight / 2 + right * aspectRatio / 2 - verticalMargin / 2;

                canvas.drawRect(left, top, right, bottom, paint);
            }
    }
}
