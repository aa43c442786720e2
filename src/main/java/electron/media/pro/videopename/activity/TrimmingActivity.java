/*
 * Lets the user cut a range from a chosen video and burn text stickers onto it. onCreate binds the
 * views, reads the path from the launching intent, hands it to the VideoTrimmer, reads the frame
 * size and loads the FfmpegRunner binary. Text stickers come either from an in-place dialog or
 * from TextActivity and are stacked in stickerLayer. On the done button the layer is flattened to
 * a bitmap scaled to the video frame, and ffmpeg overlays that image on the trimmed range, showing
 * progress in a dialog and passing the result to ShareActivity. Two interstitial ads are prepared
 * at start, and the com.facebook.ads one may show after an export.
 */
package electron.media.pro.videopename.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.u.securekeys.SecureEnvironment;

import electron.media.pro.videopename.R;
import electron.media.pro.videopename.fab.FloatingActionButton;
import electron.media.pro.videopename.fab.FloatingActionMenu;
import electron.media.pro.videopename.pd.CircleProgressView;
import electron.media.pro.videopename.videotrimmer.VideoTrimmer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.FullScreenAdListener;
import unnamed.AdLoadRequest;
import unnamed.FullScreenAd;
import unnamed.ColorChooserDialog;
import unnamed.ColorChooserListener;
import unnamed.StickerView;
import unnamed.EditableStickerView;
import unnamed.FontGridAdapter;
import unnamed.AppStorage;
import unnamed.BitmapUtils;
import unnamed.AdConfig;
import unnamed.SpeedPicker;
import unnamed.FfmpegRunner;
import unnamed.CommandResponseHandler;
import unnamed.BinaryLoadHandler;
import unnamed.UnsupportedDeviceException;

public class TrimmingActivity extends AppCompatActivity implements View.OnClickListener, ColorChooserListener {

    public static boolean sEnabled;
    ImageView backButton;
    TextView videoNameText, chooseAnotherButton;
    private String videoPath;
    private ImageView doneButton;
    private FrameLayout stickerLayer;
    private VideoTrimmer videoTrimmer;
    /**
     * Trim bounds read from videoTrimmer's left and right positions when done is pressed;
     * trimStart becomes ffmpeg's -ss, trimDuration its -t, and onProgress divides by trimDuration
     * to get the percentage.
     */
    private long trimStart, trimEnd, trimDuration;
    private FfmpegRunner ffmpeg;
    Dialog processDialog;
    private CircleProgressView progressView;
    TextView progressText;
    /**
     * Entry n names the slowdown that speedListener maps to setpts=(n+2)*PTS, e.g. "1/4" at index
     * 2.
     */
    private String[] speedLabels = {"1/2", "1/3", "1/4", "1/5", "1/6"};
    private FloatingActionMenu textMenu;
    private FloatingActionButton colorButton;
    private FloatingActionButton fontButton;
    private EditText inputText;
    private TextView textPreview;
    private StickerView selectedSticker;
    private Typeface fontTypeface;
    /**
     * Reset to white each time showTextDialog opens and overwritten by onColorSelected.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Width and height, in pixels, that the palette adapter forces on each color cell.
     */
    private static int swatchSize = 80;
    private InputMethodManager inputManager;
    private LinearLayout fontListLayout;
    private LinearLayout colorListLayout;
    private ImageView keyboardButton, gravityButton;
    private ImageView doneTextButton;
    String outputPath;
    /**
     * ffmpeg setpts expression picked by speedListener; multiplying timestamps by N makes playback
     * run at 1/N speed, starting at the first entry, 2*PTS.
     */
    private String ptsFilter = "setpts=2*PTS";
    private int selectedIndex = 0;
    /**
     * Ids of views inside stickerLayer that hideStickerImages hides before the layer is captured.
     */
    private ArrayList<Integer> imageViewIds = new ArrayList<>();
    private int videoHeight;
    private int videoWidth;
    private String overlayPath;
    /**
     * Stickers in the order the operation listeners keep; onTop moves one to the end of this list,
     * and delete removes it here and from stickerLayer.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private Bitmap stickerBitmap;
    private EditableStickerView editableView;
    private SpeedPicker.OnSpeedSelectedListener speedListener = new SpeedPicker.OnSpeedSelectedListener() {
        @Override
        public void onSpeedSelected(int index, String path) {
            // The multiplier is the index plus two, so index 0 gives 2*PTS and index 4 gives
            // 6*PTS; any other index keeps the previous filter, and the path argument is not read.
            switch (index) {
                case 0:
                    ptsFilter = "setpts=2*PTS";
                    break;
                case 1:
                    ptsFilter = "setpts=3*PTS";
                    break;
                case 2:
                    ptsFilter = "setpts=4*PTS";
                    break;
                case 3:
                    ptsFilter = "setpts=5*PTS";
                    break;
                case 4:
                    ptsFilter = "setpts=6*PTS";
                    break;
            }
        }
    };
    /**
     * Asset names shown by the font grid; a tapped position i loads fontFiles[i] with
     * Typeface.createFromAsset, so the grid and this array must keep the same order.
     */
    String fontFiles[] = new String[]{"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.ttf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font21.ttf", "font22.ttf", "font23.ttf", "font24.ttf", "font25.ttf", "font26.ttf", "font27.ttf", "font28.ttf", "font29.ttf", "font30.ttf", "font31.otf", "font32.otf", "font33.ttf", "font34.ttf", "font35.otf"};
    ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Last color picked in the chooser; it seeds the chooser on the next open and is applied to
     * textPreview when the chooser closes.
     */
    private int textColor = Color.BLACK;
    private InterstitialAd interstitialAd;
    private FullScreenAd adInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimming);
        // Both interstitials are created and their first load is requested before any view is
        // bound.
        setupAdMob();
        loadAdMob();
        setupFacebookAd();
        loadFacebookAd();
        // Order matters: bindViews must run before loadVideoPath, which writes into videoNameText,
        // and loadVideoPath before initVideoTrimmer and readVideoDimensions, which both read
        // videoPath. Without a VideoPath extra, videoPath stays null, Uri.parse throws inside
        // initVideoTrimmer, and the activity shows a toast and finishes, though the remaining
        // calls still run.
        bindViews();
        loadVideoPath();
        initVideoTrimmer();
        readVideoDimensions();
        initFfmpeg();
    }

    private void initFfmpeg() {
        ffmpeg = FfmpegRunner.getInstance(this);
        // A binary that cannot be loaded, reported either through the failure callback or as a
        // thrown UnsupportedDeviceException, leads to the same dialog that closes the activity.
        try {
            ffmpeg.loadBinary(new BinaryLoadHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDialog();
        }
    }

    private void showUnsupportedDialog() {
        // Not cancelable, so OK is the only way out, and it finishes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrimmingActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    private void readVideoDimensions() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            // getFrameAtTime with no time decodes one representative frame, and its bitmap size is
            // taken as the video size; any failure, such as a null path or a null frame, is caught
            // and both fields keep their previous values.
            Bitmap videoFrame = mediaMetadataRetriever.getFrameAtTime();
            videoHeight = videoFrame.getHeight();
            videoWidth = videoFrame.getWidth();
        } catch (Exception e) {

        } finally {
            try {
                // Released in finally whether or not the read worked; an error from release itself
                // is ignored.
                mediaMetadataRetriever.release();
            } catch (Exception e) {

            }
        }
    }

    public void bindViews() {
        chooseAnotherButton = findViewById(R.id.choose_another);
        videoNameText = findViewById(R.id.videoname);
        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.btnDone);
        stickerLayer = findViewById(R.id.fl_Sticker);
        stickerLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the sticker layer first takes every sticker out of edit mode;
                // returning false leaves the event unconsumed, so the normal touch handling still
                // runs.
                clearEditState();
                return false;
            }
        });
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        chooseAnotherButton.setOnClickListener(this);
        videoTrimmer = findViewById(R.id.timeLine);
    }

    /**
     * Turns edit mode off on the editable view and on the selected sticker, each only if set; done
     * before capture so no sticker is drawn in edit mode.
     */
    void clearEditState() {
        if (editableView != null) {
            editableView.setInEdit(false);
        }
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
    }

    private void initVideoTrimmer() {
        if (videoTrimmer != null) {
            // A parse or load failure ends the activity, since the rest of the screen needs a
            // playable video.
            try {
                videoTrimmer.setVideoURI(Uri.parse(videoPath));
                videoTrimmer.setVideoInformationVisibility(true);
            } catch (Exception e) {
                Toast.makeText(this, "Try another video..", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public void loadVideoPath() {
        if (getIntent().getStringExtra("VideoPath") != null) {
            videoPath = getIntent().getStringExtra("VideoPath");
            // Shows only the part after the last slash: "/sdcard/DCIM/a.mp4" shows "a.mp4", and a
            // path with no slash has lastIndexOf -1, so substring(0) shows all of it.
            videoNameText.setText(videoPath.substring(videoPath.lastIndexOf("/") + 1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }

            case R.id.btnDone: {
                // An empty sticker layer means no text was added, so export is refused before any
                // work.
                if (stickerLayer.getChildCount()==0) {
                    Toast.makeText(this, "Enter Text..", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (videoPath != null) {
                    // Edit mode is switched off and listed images hidden before the layer is
                    // captured, so the overlay holds only the stickers as shown; the trim range is
                    // read after capture, and runFfmpeg is reached only for a nonzero range.
                    clearEditState();
                    hideStickerImages();
                    captureSticker();
                    trimStart = videoTrimmer.getLeftPos();
                    trimEnd = videoTrimmer.getRightPos();
                    trimDuration = trimEnd - trimStart;
                    // A zero difference from the trimmer means no range is selected, so the export
                    // stops here with a toast.
                    if (videoTrimmer.getDiffrence()==0){
                        Toast.makeText(this, "Select Video..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.i("jj", "onClick: ");
                    runFfmpeg();

                } else {
                    Toast.makeText(this, "Select video..", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case R.id.choose_another: {
                finish();
                break;
            }
        }
    }

    private void captureSticker() {
        // Keeps the flattened layer in stickerBitmap and hands it to AppStorage.saveBitmap;
        // runFfmpeg takes its second input from AppStorage's overlay file path.
        stickerBitmap = createStickerBitmap();
        AppStorage.saveBitmap(stickerBitmap);
    }

    private Bitmap createStickerBitmap() {
        // The drawing cache is on only long enough to copy the layer's rendering into a new
        // bitmap, then turned off again.
        stickerLayer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(stickerLayer.getDrawingCache());
        // Bitmap.setConfig exists only from API 19 (KITKAT), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        stickerLayer.setDrawingCacheEnabled(false);
        // Scales the sticker layer to the frame size read in readVideoDimensions, so the overlay
        // covers the video pixel for pixel. If that read failed, both sizes are still 0 and the
        // layer keeps its own size.
        if (videoWidth > 0 && videoHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, false);
        }
        return bitmap;
    }

    private void runFfmpeg() {
        // "HH" is the 24-hour clock, so runs on the same day get the same name only within the
        // same second. Together with -y, the later run would overwrite the earlier file.
        CharSequence currentDate = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date());
        // Overlay input and time-stamped output paths, both under AppStorage.rootPath and
        // appFolder.
        overlayPath = AppStorage.rootPath + "/" + AppStorage.appFolder + "/" + AppStorage.overlayFolder + "/" + AppStorage.overlayFileName;
        outputPath = AppStorage.rootPath + "/" + AppStorage.appFolder + "/video" + currentDate + ".mp4";
        // -ss and -t before the first -i cut the video input to trimDuration from trimStart; the
        // second input is the overlay image, placed at the top-left by overlay=0:0, which lines up
        // with the frame because the bitmap was scaled to the video size. Output is mpeg4 at 2097k
        // bits per second and 60 frames per second, and -y overwrites an existing file.
        final String[] cmd = {"-y", "-ss", "" + trimStart, "-t", "" + trimDuration, "-i", videoPath, "-i", overlayPath, "-filter_complex", "[0:v][1:v]overlay=0:0", "-b", "2097k", "-r", "60", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath};
        for (String arg : cmd
                ) {
            // Each command argument is logged on its own line.
            Log.i("jj", "arg: " + arg);
        }
        try {

            // onStart builds the dialog whose progressText and progressView onProgress updates and
            // onFinish dismisses, so those callbacks depend on onStart having run.
            ffmpeg.execute(cmd, new CommandResponseHandler() {
                // Set by onFailure, so that onFinish opens the share screen only for a finished
                // file.
                private boolean failed;

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onProgress(String s) {
                    Log.i("jj", "onProgress: " + s);
                    StringBuilder timeTakenBuilder = new StringBuilder();
                    StringBuilder sizeBuilder = new StringBuilder();
                    sizeBuilder.append("\nSize: ");
                    timeTakenBuilder.append("\nTime: ");
                    float trimTime = trimDuration * 1000.0f;
                    float timeTaken = 0;
                    // Sum up the elapsed time reported in ffmpeg's "time=" field
                    if (s.contains("frame=")) {

                        // Only lines containing frame= are split on spaces; the time= token gives
                        // the seconds done, and the token before it goes into the size text.
                        String parts[] = s.split(" ");

                        for (int i = 0; i < parts.length; i++) {
                            if (parts[i].contains("time")) {

                                timeTakenBuilder.append(parts[i].replace("=00:", "=").replace("time=", ""));
                                // Worked cases: "time=00:01:05.50" loses its zero hour to become
                                // "01:05.50", splits into two parts and gives 65.5 seconds;
                                // "time=01:02:03.00" has no "=00:" to drop, splits into three and
                                // gives 3723 seconds.
                                String[] split = parts[i].replace("=00:", "=").replace("time=", "").split(":");
                                if (split.length == 2) {
                                    timeTaken = timeTaken + Float.parseFloat(split[1]) + (60 * Float.parseFloat(split[0]));
                                } else if (split.length == 3) {
                                    timeTaken = timeTaken + Float.parseFloat(split[2]) + (Float.parseFloat(split[1]) * 60) + (Float.parseFloat(split[0]) * 60 * 60);
                                }
                                // Index 0 is skipped, so a time token at position 0 or 1 adds no
                                // size.
                                int sizeIndex = i - 1;
                                if (sizeIndex > 0) {
                                    sizeBuilder.append(parts[sizeIndex]);
                                }

                            }
                        }
                    }

                    if (s.contains("time=")) {
                        // trimTime is trimDuration times 1000, so percent equals timeTaken * 100 /
                        // trimDuration: with trimDuration 10 and 5 seconds done, 5 * 100000 /
                        // 10000 gives 50. A time= line without frame= leaves timeTaken at 0 and
                        // shows 00%.
                        float percent = timeTaken * 100000 / trimTime;
                        String progressStr = "" + (int) percent;
                        // A single digit gets a leading zero for display, e.g. 7 shows as "07%";
                        // parseFloat turns it back into 7 for the circle.
                        if (progressStr.length() < 2) {
                            progressStr = "0" + progressStr;
                        }
                        progressText.setText(progressStr + "%");
                        progressView.setValue(Float.parseFloat(progressStr));
                    }
                }


                @Override
                public void onFailure(String s) {
                    Log.i("jj", "onFailure: " + s);
                    failed = true;
                }

                @Override
                public void onStart() {
                    Log.i("jj", "onStart: ");
                    // Each run builds a fresh non-cancelable dialog sized to the display's pixel
                    // width and height; the circle's maximum of 100 matches the percentage
                    // computed in onProgress.
                    processDialog = new Dialog(TrimmingActivity.this);
                    processDialog.setContentView(R.layout.dialog_process);
                    processDialog.setCancelable(false);
                    processDialog.setCanceledOnTouchOutside(false);
                    processDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidthPixels = displayMetrics.widthPixels;
                    int screenHeightPixels = displayMetrics.heightPixels;
                    processDialog.getWindow().setLayout(screenWidthPixels, screenHeightPixels);
                    progressText = processDialog.findViewById(R.id.txtprogress);
                    progressView = processDialog.findViewById(R.id.circleView);
                    progressView.setMaxValue(100);
                    processDialog.show();
                }

                @Override
                public void onFinish() {
                    if (failed) {
                        processDialog.dismiss();
                        Toast.makeText(TrimmingActivity.this, "Export failed..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The scan registers the new file with the media store; its completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(TrimmingActivity.this, new String[]{outputPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    processDialog.dismiss();
                    // The output path is stored in AppStorage.lastVideoPath and sent as the
                    // "videopath" extra; request code 10 is matched in onActivityResult, where
                    // RESULT_OK closes this screen too.
                    AppStorage.lastVideoPath = outputPath;
                    Intent intent = new Intent(TrimmingActivity.this, ShareActivity.class);
                    intent.putExtra("videopath", outputPath);
                    startActivityForResult(intent, 10);
                    // The interstitial is offered only after ShareActivity has been started.
                    showInterstitialIfReady();

                }


            });

        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // leave_transition is passed as the enter animation, with no exit animation for this
        // screen.
        overridePendingTransition(R.anim.leave_transition, 0);
    }

    protected void showTextDialog() {
        final Dialog d = new Dialog(this);
        d.getWindow();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.text_layout);
        // Each open resets selectedColor to white, while textColor is kept, so the chooser still
        // starts from the last pick.
        selectedColor = Color.WHITE;
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED toggles the keyboard open for the text field, which takes focus just below.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Not placed in any layout; it only collects the chosen typeface and color.
        textPreview = new TextView(this);
        inputText = d.findViewById(R.id.edittext);
        inputText.requestFocus();

        textMenu = d.findViewById(R.id.text_menu);
        colorButton = d.findViewById(R.id.fabColor);
        colorButton.setButtonSize(FloatingActionButton.SIZE_SMALL);
        fontButton = d.findViewById(R.id.fabFont);
        fontButton.setButtonSize(FloatingActionButton.SIZE_SMALL);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) TrimmingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                // The chooser starts from textColor and reports back through onColorSelected and
                // onDialogDismissed on this activity.
                ColorChooserDialog colorDialog = ColorChooserDialog.newBuilder()
                        .setDialogType(1)
                        .setDialogTitle(R.string.cpv_default_title)
                        .setColorShape(1)
                        .setPresets(ColorChooserDialog.PRESET_COLORS)
                        .setAllowPresets(true)
                        .setAllowCustom(true)
                        .setShowAlphaSlider(true)
                        .setShowColorShades(true)
                        .setColor(textColor)
                        .create();
                colorDialog.setColorChooserListener(TrimmingActivity.this);
                colorDialog.show(TrimmingActivity.this.getFragmentManager(), "color_picker1");
                textMenu.close(true);
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textMenu.close(true);
                InputMethodManager imm = (InputMethodManager) TrimmingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                // A second full-screen dialog lists the fonts; a tap loads fontFiles[i] from
                // assets, applies it to the input and the preview, and closes only this inner
                // dialog.
                final Dialog d = new Dialog(TrimmingActivity.this);
                d.getWindow();
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.text_layout2);
                GridView gridView = d.findViewById(R.id.fontGrid);
                gridView.setAdapter(new FontGridAdapter(TrimmingActivity.this, fontFiles));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), fontFiles[i]);
                        inputText.setTypeface(fontTypeface);
                        textPreview.setTypeface(fontTypeface);
                        d.dismiss();
                    }
                });
                d.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = d.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        });
        fontListLayout = d.findViewById(R.id.lyfontlist);
        // Both list panels start hidden; the keyboard button hides them again when it brings the
        // keyboard back.
        fontListLayout.setVisibility(View.GONE);
        colorListLayout = d.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);

        final List colors = buildColorPalette();

        new ArrayAdapter<Integer>(getApplicationContext(),
                android.R.layout.simple_list_item_1, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each cell shows its palette color as background, with no text, at swatchSize
                // pixels square.
                TextView colorSwatch = (TextView) super.getView(position, convertView, parent);
                colorSwatch.setBackgroundColor((Integer) colors.get(position));
                colorSwatch.setText("");
                colorSwatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) colorSwatch.getLayoutParams();
                params.width = swatchSize;
                params.height = swatchSize;
                colorSwatch.setLayoutParams(params);
                colorSwatch.requestLayout();
                return colorSwatch;
            }
        };
        keyboardButton = d.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputText, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });
        gravityButton = d.findViewById(R.id.iv_gravity);
        doneTextButton = d.findViewById(R.id.iv_done);
        final TextView enteredText = d.findViewById(R.id.txtEnteredText);
        doneTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // matches("") is true only for an empty string, so text made only of spaces
                // passes.
                if(inputText.getText().toString().matches("")) {
                    Toast.makeText(TrimmingActivity.this, "Please enter text First", Toast.LENGTH_SHORT).show();
                } else {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String entered_text = inputText.getText().toString();
                    if (entered_text.isEmpty()) {
                        Toast.makeText(TrimmingActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                    } else {
                        // The hidden enteredText view copies the input's text, typeface, color
                        // list and gravity, is drawn at its current laid-out size by captureView,
                        // and the result is trimmed and stored in the shared
                        // BitmapUtils.textBitmap.
                        enteredText.setText(entered_text);
                        enteredText.setTypeface(inputText.getTypeface());
                        enteredText.setTextColor(inputText.getTextColors());
                        enteredText.setGravity(inputText.getGravity());
                        ImageView imageView = new ImageView(TrimmingActivity.this);
                        imageView.setImageBitmap(captureView(enteredText));
                        BitmapUtils.textBitmap = BitmapUtils.fromImageView(imageView);
                        BitmapUtils.textBitmap = BitmapUtils.trimBitmap(BitmapUtils.textBitmap);
                        InputMethodManager imm = (InputMethodManager) TrimmingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                    }
                    // Each confirmed text becomes a new StickerView filling stickerLayer,
                    // centered, appended to stickerViews and made the only sticker in edit mode.
                    final StickerView sticker = new StickerView(TrimmingActivity.this);
                    sticker.setBitmap(BitmapUtils.textBitmap);
                    final FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    stickerLayer.addView(sticker, layoutparams);
                    stickerViews.add(sticker);
                    selectSticker(sticker);
                    sticker.setOperationListener(new StickerView.OperationListener() {

                        @Override
                        public void onDeleteClick() {
                            stickerViews.remove(sticker);
                            stickerLayer.removeView(sticker);
                        }

                        @Override
                        public void onEdit(StickerView view) {
                            // Edit mode moves from the current selection to this sticker.
                            selectedSticker.setInEdit(false);
                            selectedSticker = sticker;
                            selectedSticker.setInEdit(true);

                        }

                        @Override
                        public void onTop(StickerView view) {
                            // onTop moves the sticker to the end of stickerViews: [A, B, C] with A
                            // gives [B, C, A], and a sticker already last is left alone; only the
                            // list changes, while the child order in stickerLayer stays as it was.
                            if (stickerViews.indexOf(sticker) == stickerViews.size() - 1) {
                                return;
                            }
                            stickerViews.add(stickerViews.remove(stickerViews.indexOf(sticker)));
                        }
                    });
                    // The text dialog closes only once a sticker has been added.
                    d.dismiss();
                }
            }
        });
        d.show();
        // After show, the dialog's window is widened to match the parent in both directions.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = d.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Keeps at most one sticker in edit mode: the previous one is switched off before the new one
     * is switched on.
     */
    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    private Bitmap captureView(View v) {
        // Draws the view into a new ARGB_8888 bitmap of its current width and height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Steps hue from 0 to 360 in 20-degree steps, 19 hues, first at full strength, then at
     * saturation 0.25, 0.5 and 0.75, then darker at value 0.5 and 0.75, giving groups of 19, 57
     * and 38 colors, and ends with a gray ramp upward from black.
     */
    public static ArrayList buildColorPalette() {
        ArrayList<Integer> colors = new ArrayList<>();

        // the fully saturated colors
        for (int deg = 0; deg <= 360; deg += 20) {
            colors.add(hsvToColor(deg, 1.0f, 1.0f));
        }
        for (int deg = 0; deg <= 360; deg += 20) {
            colors.add(hsvToColor(deg, 0.25f, 1.0f));
            colors.add(hsvToColor(deg, 0.5f, 1.0f));
            colors.add(hsvToColor(deg, 0.75f, 1.0f));
        }
        for (int deg = 0; deg <= 360; deg += 20) {
            colors.add(hsvToColor(deg, 1.0f, 0.5f));
            colors.add(hsvToColor(deg, 1.0f, 0.75f));
        }
        for (float value = 0; value <= 1; value += 0.1f) {
            colors.add(hsvToColor(0.0f, 0.0f, value));
        }
        return colors;
    }

    public static int hsvToColor(float h, float s, float v) {
        // Alpha is fixed at 255, so every palette color is opaque.
        return Color.HSVToColor(255, new float[]{h, s, v});
    }


    public void clikcText(View view) {
        // Opens the in-place text dialog.
        showTextDialog();
    }

    public void clikcTextHindi(View view) {
        Intent intent = new Intent(TrimmingActivity.this, TextActivity.class);
        // Text made in TextActivity comes back under request code 16 and is turned into a sticker
        // in onActivityResult.
        startActivityForResult(intent, 16);

    }

    private void hideStickerImages() {
        // Hides each listed id that resolves to an ImageView inside stickerLayer, so those images
        // are left out of the captured overlay.
        for (int i = 0; i < imageViewIds.size(); i++) {
            View view = stickerLayer.findViewById(imageViewIds.get(i));
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Sets the pending color, the color the chooser starts from next time, and the input's
        // text color.
        selectedColor = color;
        textColor = color;
        inputText.setTextColor(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
        // When the chooser closes, the preview takes the last picked color.
        textPreview.setTextColor(textColor);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens unless the child activity returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // ShareActivity finished with OK, so the result is passed on to this
                    // activity's caller and this screen closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 16:
                    // A text bitmap from TextActivity arrives through the static
                    // TextActivity.textBitmap and is added as a sticker the same way as the
                    // in-place ones.
                    final StickerView sticker = new StickerView(TrimmingActivity.this);
                    sticker.setBitmap(TextActivity.textBitmap);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    stickerLayer.addView(sticker, params);
                    stickerViews.add(sticker);
                    sticker.setInEdit(true);
                    selectSticker(sticker);
                    sticker.setOperationListener(new StickerView.OperationListener() {

                        @Override
                        public void onDeleteClick() {
                            stickerViews.remove(sticker);
                            stickerLayer.removeView(sticker);
                        }

                        @Override
                        public void onEdit(StickerView view) {
                            // This listener takes the view passed to the callback rather than the
                            // captured sticker.
                            selectedSticker.setInEdit(false);
                            selectedSticker = view;
                            selectedSticker.setInEdit(true);

                        }

                        @Override
                        public void onTop(StickerView view) {
                            if (stickerViews.indexOf(view) == stickerViews.size() - 1) {
                                return;
                            }

                            stickerViews.add(stickerViews.remove(stickerViews.indexOf(view)));
                        }
                    });
                    break;
            }
        }
    }

    private void setupAdMob() {
        adInterstitial = new FullScreenAd(this);
        // The unit id is resolved by AdConfig from a value read out of SecureEnvironment.
        adInterstitial.setAdUnitId(AdConfig.getAdUnitId(this, SecureEnvironment.getString("admob_inter")));
        adInterstitial.setAdListener(new FullScreenAdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                // Closing an ad requests the next one, so a fresh ad can be ready.
                loadAdMob();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAdMob() {
        // Loads only when the ad exists and nothing is loaded yet, so repeated calls do not stack
        // requests.
        if (adInterstitial != null && !adInterstitial.isLoaded()) {
            adInterstitial.loadAd(new AdLoadRequest.Builder().build());
        }
    }

    private void setupFacebookAd() {
        // The placement id is resolved through AdConfig in the same way as the other ad's unit id.
        interstitialAd = new InterstitialAd(this, AdConfig.getAdUnitId(this, SecureEnvironment.getString("fb_inter")));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Load errors are only logged; no retry is started from here.
                Log.e("Error:", error.getErrorMessage());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            // This callback starts another load through loadFacebookAd.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFacebookAd();
            }
        });
    }

    private void loadFacebookAd() {
        // Same guard as loadAdMob: a request is made only when nothing is loaded yet.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    private void showInterstitialIfReady() {
        // Shows nothing when AdConfig.adsEnabled is off or the ad has not loaded; only this
        // interstitial is shown here.
        if (!AdConfig.adsEnabled)
            return;
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
