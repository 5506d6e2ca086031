/*
 * Lets the user build a post from a title, an achievement date and time, a portrait or landscape
 * choice, an optional reminder frequency and one photo or video, then uploads it as a multipart
 * request. Tapping the preview checks camera and storage permissions and then offers a chooser.
 * The camera, video-capture or gallery result arrives in onActivityResult, which sets finalFile
 * and, for videos, a thumbnail file in finalFile1 and thumbImg. The time button opens a date
 * picker, whose handler opens a time picker, and onTimeSet fills timee and tvTime. The done button
 * runs setParameters, which validates and hands the parts to callFeedPost; on success it opens
 * PendingActivity and closes this screen.
 */
package com.elbedex.pledgr.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.Constants;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.ImageCompression;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.Api;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoFeedsPost;
import com.facebook.drawee.view.SimpleDraweeView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * AddPostActivity class is responsible for add post.
 */

public class AddPostActivity extends Activity implements ImageCompression.SampledImageAsyncResp, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    EditText edTitle;
    Button btnBack, btnAddImage, btnTime;
    boolean isCameraSelected;
    /**
     * finalFile is the media sent as feed_image; finalFile1 is the video thumbnail, sent as
     * thumbnail_image only when thumbImg is non-empty.
     */
    File finalFile, finalFile1;
    ImageView btnDone;
    TextView tvName, tvHeading, tvTime,tvPortrait,tvLandscape;
    Switch swDaily,swWeekly,swMonthly;
    SimpleDraweeView imgProfile, imgPost;
    public TimePickerDialog timePickerDialog;
    public DatePickerDialog datePickerDialog;
    Dialog mProgressDialog;
    Prefs mPrefs;
    /**
     * Zero-padded date parts written by onDateSet and read by onTimeSet; hour and minute are the
     * 24-hour parts used in timee.
     */
    public String month, day, year,hour,minute;
    /**
     * realPath is the file the camera app is told to write to. It is set before the camera starts
     * and read back for request code 0. timezone holds the device zone ID sent with the post.
     */
    String realPath,timezone;
    Boolean isCheck = false;
    /**
     * "1" means portrait and "0" means landscape, as set by the two orientation listeners;
     * portrait is the starting choice.
     */
    String feed_orientation = "1";
    /**
     * Reminder codes are "1" daily, "2" weekly and "3" monthly; "4" is kept when no switch owns
     * the value.
     */
    String reminder="4";
    RelativeLayout relativeLayout;
    ImageView ivPortrait,ivLandscape;
    CircleImageView ivVideo;
    /**
     * thumbImg is the file path of the saved video thumbnail, or "" after an image is picked, and
     * decides whether a thumbnail part is sent. timee is the server time string in the form
     * year-month-day hour:minute:00.
     */
    String thumbImg,timee;
    /**
     * True when the picked date is today, which makes onTimeSet compare the chosen time with the
     * current clock.
     */
    boolean isCurrentDate = false;
    TimeZone timeZone;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Collects the permissions that requestPermission finds not granted, so they can be requested
     * in one call.
     */
    List<String> mPermission = new ArrayList<>();

    int maxLength = 36;

    /**
     * onCreate method invoke every time when activity's life cycle is initiated.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        edTitle = (EditText) findViewById(R.id.edTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        tvTime = (TextView) findViewById(R.id.tvTime);
        imgProfile = (SimpleDraweeView) findViewById(R.id.imgProfile);
        btnAddImage = (Button) findViewById(R.id.btnAddImage);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnDone = (ImageView) findViewById(R.id.btnDone);
        btnTime = (Button) findViewById(R.id.btnTime);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        ivLandscape = (ImageView) findViewById(R.id.ivLandScape);
        tvPortrait = (TextView) findViewById(R.id.tvPortrait);
        tvLandscape = (TextView) findViewById(R.id.tvLandscape);
        relativeLayout = (RelativeLayout) findViewById(R.id.relLayout);
        ivVideo = (CircleImageView) findViewById(R.id.profile_image);
        swDaily = (Switch) findViewById(R.id.switch1);
        swWeekly = (Switch) findViewById(R.id.switch2);
        swMonthly = (Switch) findViewById(R.id.switch3);
        int startColor = ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark);
        int endColor = ContextCompat.getColor(getBaseContext(), R.color.colorYellow);
        // Text class with sentence capitalisation and multi-line entry.
        edTitle.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The gradient runs from the dark primary colour at x=0 to yellow at x=700 pixels and
        // repeats beyond that, colouring the heading's glyphs.
        tvHeading.getPaint().setShader(new LinearGradient(0, 0, 700, 0, startColor, endColor, Shader.TileMode.REPEAT));

        mProgressDialog = GeneralFunctions.createProgressDialog(this);
        mPrefs = Prefs.with(this);
        // Tapping the empty background dismisses the soft keyboard.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralFunctions.hideKeyboard(AddPostActivity.this);
            }
        });

        /**
         * event set on click listener
         */

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setParameters();
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the date-then-time chain; the time dialog opens only from onDateSet,
                // after a date that is not in the past.
                showDatePickerDialog(getWindow().getDecorView().getRootView());
            }
        });

        // The image preview and the video thumbnail both go through the permission check before
        // the chooser appears.
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });

        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestPermission();

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit animation is set right after finish so the screen slides down instead
                // of using the default transition.
                AddPostActivity.this.finish();
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down);
            }
        });

        ivPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Portrait becomes active: its icon and label are highlighted and the
                    // landscape pair is greyed out.
                    feed_orientation = "1";
                    ivPortrait.setImageResource(R.drawable.img_potrait_selected);
                    tvPortrait.setTextColor(getResources().getColor(R.color.colorAccent));
                    ivLandscape.setImageResource(R.drawable.img_landscap_normal);
                    tvLandscape.setTextColor(getResources().getColor(R.color.colorLightGrey));

            }
        });

        ivLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Mirror of the portrait handler: landscape is highlighted and portrait is
                    // greyed out.
                    feed_orientation = "0";
                    ivLandscape.setImageResource(R.drawable.img_landscap_selected);
                    tvLandscape.setTextColor(getResources().getColor(R.color.colorAccent));
                    ivPortrait.setImageResource(R.drawable.img_potrait_normal);
                    tvPortrait.setTextColor(getResources().getColor(R.color.colorLightGrey));

            }
        });

        /**
         * set switch of daily, weekly and monthly.
         */
        swDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning a switch on sets its code and turns the other two off. Each
                // setChecked(false) fires that switch's own listener with isChecked false, which
                // resets reminder to "4" only if it still holds that switch's code, so the new
                // code survives. Example: daily is on and weekly is turned on, so reminder becomes
                // "2"; the daily listener sees "2", not "1", and leaves it.
                if (isChecked) {
                    reminder = "1";
                    swDaily.setChecked(true);
                    swWeekly.setChecked(false);
                    swMonthly.setChecked(false);

                }
                else {
                    swDaily.setChecked(false);
                    // Turning off the switch that owns the current code falls back to "4";
                    // otherwise the other switch's code is kept.
                    if (reminder.equals("1")) reminder = "4";
                }
            }
        });
        swWeekly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    reminder = "2";
                    swDaily.setChecked(false);
                    swWeekly.setChecked(true);
                    swMonthly.setChecked(false);

                }
                else {
                    swWeekly.setChecked(false);
                    if (reminder.equals("2")) reminder = "4";
                }
            }
        });
        swMonthly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reminder = "3";
                    swDaily.setChecked(false);
                    swWeekly.setChecked(false);
                    swMonthly.setChecked(true);

                }
                else {
                    swMonthly.setChecked(false);
                    if (reminder.equals("3")) reminder = "4";
                }
            }
        });
    }

    /**
     * function for set parameters to call add post.
     */
    private void setParameters() {

        // Device default zone ID, such as "Europe/London", sent as the timezone field.
        timeZone = TimeZone.getDefault();
        timezone = timeZone.getID();
        HashMap<String, RequestBody> data = new HashMap<>();
        // user_id is added before validation; if a check fails, the map is dropped and nothing is
        // sent.
        data.put("user_id", RestClient.StringToRequestBody(ApplicationGlobal.user_id));
        // Checks run in the order title, time, file; the first one that fails shows a snackbar and
        // stops.
        if (TextUtils.isEmpty(edTitle.getText())) {
            GeneralFunctions.showSnack(getWindow().getDecorView().getRootView(), "Please add a title to your post", true);
            GeneralFunctions.hideKeyboard(AddPostActivity.this);

        } else if (TextUtils.isEmpty(tvTime.getText())) {
            GeneralFunctions.showSnack(getWindow().getDecorView().getRootView(), "Please set time to archieve your post", true);
            GeneralFunctions.hideKeyboard(AddPostActivity.this);

        } else if (finalFile == null) {
            GeneralFunctions.showSnack(getWindow().getDecorView().getRootView(), "Please add image to your post ", true);
            GeneralFunctions.hideKeyboard(AddPostActivity.this);

        }

        else {
            GeneralFunctions.hideKeyboard(AddPostActivity.this);
            // The part key carries the file name so the multipart header reads name="feed_image";
            // filename="...". Example: /storage/x/IMG_1.jpg gives the key feed_image";
            // filename="IMG_1.jpg.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image*//*"), finalFile);
            String profile_pic = "feed_image\"; filename=\"" + getName(finalFile.getAbsolutePath());
            data.put(profile_pic, requestFile);
            data.put("feed_title", RestClient.StringToRequestBody(edTitle.getText().toString().trim()));
            // tvTime is filled only in the same step that sets timee, so passing the empty-time
            // check means timee has been set.
            data.put("time", RestClient.StringToRequestBody(timee));
            data.put("feed_orientation", RestClient.StringToRequestBody(feed_orientation));
            data.put("timezone", RestClient.StringToRequestBody(timezone));
            data.put("reminder", RestClient.StringToRequestBody(reminder));

            // Only the video paths leave a non-empty thumbImg; image picks set it to "", so no
            // thumbnail part is sent for them.
            if (thumbImg != null && !(thumbImg.equals(""))) {
                RequestBody requestFile1 = RequestBody.create(MediaType.parse("image*//*"), finalFile1);
                String profile_pic1 = "thumbnail_image\"; filename=\"" + getName(finalFile1.getAbsolutePath());
                data.put(profile_pic1, requestFile1);
            }
            callFeedPost(data);
        }
    }

    /**
     * @param data paramenter function api
     * @Params HashMap
     * @WorkOn Used to perform http call to the api
     */

    private void callFeedPost(HashMap<String, RequestBody> data) {
        // When offline, only the network error is shown and no request is made.
        if (GeneralFunctions.isOnline(this)) {
            mProgressDialog.show();
            // A new client is built for each submission, with 120-second connect, read and write
            // timeouts to allow large video uploads.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
            Retrofit adapter = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(WebConstants.ACTION_BASE_URL)
                    .client(okHttpClient)
                    .build();
            Api api = adapter.create(Api.class);
            Call<PojoFeedsPost> call = api.apiPostFeed(data);
            // The call runs asynchronously; Retrofit delivers these callbacks on the main thread,
            // so they can touch views directly.
            call.enqueue(new Callback<PojoFeedsPost>() {
                @Override
                public void onResponse(Call<PojoFeedsPost> call, Response<PojoFeedsPost> response) {
                    mProgressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            // A success value of 1 in the body means the post was accepted; any
                            // other value shows the server's message.
                            if (response.body().getSuccess() == 1) {

                                // The preview view's drawing cache is passed as a Bitmap extra to
                                // PendingActivity, together with the displayed time and title.
                                imgProfile.buildDrawingCache();
                                Bitmap bitmap = imgProfile.getDrawingCache();
                                String time = tvTime.getText().toString();
                                String goal = edTitle.getText().toString().trim();
                                Intent mIntent = new Intent(AddPostActivity.this, PendingActivity.class);
                                mIntent.putExtra("time", time);
                                mIntent.putExtra("goal", goal);
                                mIntent.putExtra("BitmapImage", bitmap);
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                // The form is cleared before finishing so the views hold no stale
                                // input.
                                tvTime.setText("");
                                tvHeading.setText("");
                                edTitle.setText("");
                               imgProfile.setImageURI(Uri.parse(""));

                                AddPostActivity.this.finish();


                            } else {
                                Toast.makeText(AddPostActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());

                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoFeedsPost> call, Throwable t) {
                    // Both the raw throwable text and the generic network snackbar are shown.
                    mProgressDialog.dismiss();
                    Toast.makeText(AddPostActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                    GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());

                }
            });
        } else {
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Shows the choice to take a photo or video or to open the gallery.
     */
    public void showOptionsDialog()

    {
        // Each choice maps to a request code handled in onActivityResult: photo 0, gallery 1,
        // video 2. Cancel matches no branch and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPostActivity.this);
        builder.setTitle("Add Photo or Video!");

        final CharSequence[] items = {"Take Photo", "Take Video", "Open Gallery", "Cancel"};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("Take Photo")) {
                    cameraIntent();
                } else if (items[which].equals("Open Gallery")) {
                    isCameraSelected = false;
                    galleryIntent();
                } else if (items[which].equals("Take Video")) {
                    videoIntent();

                }
            }
        });
        builder.show();
    }

    /**
     * Returns the filename portion of a file or path to a file.
     * <pre>
     * /foo/bar/baz.txt =&gt; baz.txt
     *
     * @param filePath the filePath to query, null returns null
     * @return the name of the file without the path, or an empty string if
     * none exists.
     */
    public static String getName(final String filePath) {
        // Example: "/foo/bar/baz.txt" has its last separator at index 8, giving "baz.txt". A path
        // with no separator gets -1, so the whole string is returned.
        if (filePath == null) {
            return null;
        }
        final int index = indexOfLastSeparator(filePath);

        return filePath.substring(index + 1);
    }

    /**
     * Takes the later of the last '/' and the last '\\', so mixed separators work. Example:
     * "a\\b/c" gives max(3, 1) = 3. Returns -1 for null or for a path with neither separator.
     */
    public static int indexOfLastSeparator(final String filePath) {
        if (filePath == null) {
            return -1;
        }
        final int lastUnixPos = filePath.lastIndexOf("/");
        final int lastWindowsPos = filePath.lastIndexOf("\\");
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied permission returns silently; the chooser is shown only when every result is
        // granted and the code matches.
        for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return;
        if (requestCode == STORAGE_PERMISSION_CODE) showOptionsDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so any earlier selection stays in place.
        if (resultCode == RESULT_OK) {
            // Code 0 is the camera, which has already written the photo to realPath. finalFile
            // points there at once so validation passes. ImageCompression then runs, and
            // onSampledImageAsyncPostExecute later swaps in the compressed file.
            if (requestCode == 0) {
                imgProfile.setVisibility(View.VISIBLE);
                ivVideo.setVisibility(View.GONE);
                finalFile = new File(realPath);
                try {
                    new ImageCompression(AddPostActivity.this)
                            .execute(realPath, Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS, String.valueOf(false), String.valueOf(128));

                } catch (Exception e) {

                }
                thumbImg="";

                imgProfile.setImageURI(Uri.fromFile(finalFile));


            } else if (requestCode == 1) {
                imgProfile.setVisibility(View.VISIBLE);
                // Gallery pick: the content URI is resolved to a file path through the media DATA
                // column of the first row.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.Video.Media.DATA};
                CursorLoader cursorLoader = new CursorLoader(this, selectedImageUri, projection, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                // Image or video is decided only by whether the URI text contains "image" or
                // "video".
                if (selectedImageUri.toString().contains("image")) {
                    try {
                        new ImageCompression(AddPostActivity.this)
                                .execute(path, Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS, String.valueOf(false), String.valueOf(128));

                    } catch (Exception e) {

                    }
                    thumbImg="";

                } else if (selectedImageUri.toString().contains("video")) {
                    // For a video, the preview switches to the round thumbnail view. The thumbnail
                    // is saved to the media store so it has a file path that can be uploaded.
                    imgProfile.setVisibility(View.INVISIBLE);
                    ivVideo.setVisibility(View.VISIBLE);
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    ivVideo.setImageBitmap(thumb);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                    Uri tempUri = getImageUri(this, thumb);
                    thumbImg = getRealPathFromURI(tempUri);

                    finalFile1 = new File(thumbImg);
                    finalFile = new File(path);
                    // Videos larger than 10,100,000 bytes are rejected. finalFile is cleared and
                    // the method returns before the preview is set, so submitting is blocked until
                    // a new pick.
                    if (finalFile.length() > 10100000) {
                        Toast.makeText(AddPostActivity.this, "Video size should be less than 10 Mb", Toast.LENGTH_LONG).show();
                        finalFile = null;
                        return;
                    }

                }

                // Runs for both kinds of pick. For an image, the compression callback runs later
                // on the main thread and replaces this finalFile with the compressed file.
                finalFile = new File(path);
                imgProfile.setImageURI(Uri.fromFile(finalFile));
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                ivVideo.setVisibility(View.VISIBLE);
                String[] projection = {MediaStore.Video.Media.DATA};
                CursorLoader cursorLoader = new CursorLoader(this, uri, projection, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);

                finalFile = new File(path);

                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                ivVideo.setImageBitmap(thumb);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                Uri tempUri = getImageUri(this, thumb);
                thumbImg = getRealPathFromURI(tempUri);

                finalFile1 = new File(thumbImg);

            }
        }
    }

    /**
     * Saves the bitmap as a new media-store image titled "Title" and parses the returned content
     * URI string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries every column of the URI and reads DATA from the first row to get the file path that
     * File needs.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Encodes the bitmap as PNG at quality 100 and returns it as Base64 text with DEFAULT flags,
     * which inserts line breaks.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return temp;
    }

    @Override
    public void onSampledImageAsyncPostExecute(File file) {
        // The compressed file replaces the original photo, so the upload and the preview both use
        // it.
        finalFile = file;
        imgProfile.setImageURI(Uri.fromFile(finalFile));

    }

    /**
     * The dialog opens on today's date, and this activity receives the result in onDateSet.
     */
    public void showDatePickerDialog(View v) {
        Calendar c = Calendar.getInstance();
        int CurrentYear = c.get(Calendar.YEAR);
        int CurrentMonth = c.get(Calendar.MONTH);
        int CurrentDay = c.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(AddPostActivity.this, this, CurrentYear, CurrentMonth, CurrentDay);
        datePickerDialog.show();
    }

    public void showTimePickerDialog(View v) {
        Calendar c = Calendar.getInstance();
        int CurrentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);
        // Opens on the current time; false selects the 12-hour AM/PM display.
        timePickerDialog = new TimePickerDialog(AddPostActivity.this, this, CurrentHour, currentMinute, false);
        timePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
        Calendar c = Calendar.getInstance();
        int CurrentYear = c.get(Calendar.YEAR);
        int CurrentMonth = c.get(Calendar.MONTH);
        int CurrentDay = c.get(Calendar.DAY_OF_MONTH);

        // isCurrentDate is stored before the past-date checks so that onTimeSet can apply the
        // same-day hour rule.
        isCurrentDate = selectedYear == CurrentYear && selectedMonth == CurrentMonth && selectedDay == CurrentDay;
        // Any earlier year, or an earlier month or day in the current year, is rejected and the
        // time picker never opens.
        if (selectedYear < CurrentYear) {
            Toast.makeText(this, "Achievement Date must be more than 1 hour in order to post.", Toast.LENGTH_SHORT).show();
        } else if (selectedYear == CurrentYear && (selectedMonth < CurrentMonth || selectedMonth == CurrentMonth && selectedDay < CurrentDay)) {
            Toast.makeText(this, "Achievement Date must be more than 1 hour in order to post.", Toast.LENGTH_SHORT).show();
        } else {
            // Calendar months are zero-based, so 1 is added and the result zero-padded. Example: 8
            // becomes "09" and 9 becomes "10".
            if (selectedMonth < 9) {
                month = "0" + String.valueOf(selectedMonth + 1);
            } else {
                month = String.valueOf(selectedMonth + 1);
            }
            // Days below 10 get a leading zero, so 7 becomes "07".
            if (selectedDay < 10) {
                day = "0" + String.valueOf(selectedDay);

            } else {

                day = String.valueOf(selectedDay);
            }
            year = String.valueOf(selectedYear);
            showTimePickerDialog(getWindow().getDecorView().getRootView());
        }

    }

    @Override
    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
        timePicker.setIs24HourView(false);
        Calendar c = Calendar.getInstance();
        int CurrentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);

        // For today, these branches reject any earlier hour, the whole current hour, and the next
        // hour up to the current minute. Example: at 14:30, 15:30 is rejected (hour 15 = 14 + 1
        // and minute 30 < 31) and 15:31 is accepted. Any time is accepted on later days.
        if (isCurrentDate && selectedHour < CurrentHour) {
            Toast.makeText(this, "Achievement Date must be more than 1 hour in order to post.", Toast.LENGTH_SHORT).show();
        } else if (isCurrentDate && selectedHour == CurrentHour && selectedMinute < currentMinute) {
            Toast.makeText(this, "Achievement Date must be more than 1 hour in order to post.", Toast.LENGTH_SHORT).show();
        } else if (isCurrentDate && selectedHour == CurrentHour && selectedMinute == currentMinute) {
            Toast.makeText(this, "Achievement Date must be more than 1 hour in order to post.", Toast.LENGTH_SHORT).show();
        } else if (isCurrentDate && selectedHour == CurrentHour && selectedMinute > currentMinute) {
            Toast.makeText(this, "Achievement Date must be more than 1 hour in order to post.", Toast.LENGTH_SHORT).show();
        } else if (isCurrentDate && selectedHour == CurrentHour + 1 && selectedMinute < currentMinute + 1) {
            Toast.makeText(this, "Achievement Date must be more than 1 hour in order to post.", Toast.LENGTH_SHORT).show();
        } else {
            // Zero-padded 24-hour parts for timee, so 9:05 becomes "09" and "05".
            if (selectedHour < 10) {
                hour = "0" + String.valueOf(selectedHour);
            }
            else {
                hour = String.valueOf(selectedHour);

            }
            if (selectedMinute < 10) {
                minute = "0" + String.valueOf(selectedMinute);
            }
            else {
                minute = String.valueOf(selectedMinute);
            }

            String aTime;
            String timeSet = "";
            // Converts to 12-hour display only: 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23
            // become 1 to 11 PM.
            if (selectedHour > 12) {
                selectedHour -= 12;
                timeSet = "PM";
            } else if (selectedHour == 0) {
                selectedHour += 12;
                timeSet = "AM";
            } else if (selectedHour == 12) {
                timeSet = "PM";
            } else {
                timeSet = "AM";
            }

            String min = "";
            if (selectedMinute < 10)
                min = "0" + selectedMinute;
            else
                min = String.valueOf(selectedMinute);

            aTime = new StringBuilder().append(selectedHour).append(':')
                    .append(min).append(" ").append(timeSet).toString();
            // Example: 18:05 gives timee ending "18:05:00" and a label ending "6:05 PM"; timee
            // orders the date as year-month-day, while the label uses day-month-year.
            timee = year+"-"+month+"-"+day+" "+hour+":"+minute+":00";
            tvTime.setText(day + "-" + month + "-" + year + " " + aTime);


        }


    }


    /**
     * Adds each of camera, write-storage and read-storage that is not granted and requests them
     * together. The answer arrives in onRequestPermissionsResult; if nothing is missing, the
     * chooser opens directly.
     */
    public void requestPermission() {

        try {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (mPermission.size() > 0) {
                String[] arr = mPermission.toArray(new String[mPermission.size()]);
                ActivityCompat.requestPermissions(
                        this,
                        arr,
                        STORAGE_PERMISSION_CODE
                );
            } else {
                showOptionsDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void galleryIntent()

    {
        Intent openGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        openGallery.setType("*/*");
        openGallery.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(openGallery, 1);
    }

    private void videoIntent() {
        // The recorded video's URI returns in the result data under request code 2.
        Intent openGallery = new Intent(
                MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(openGallery, 2);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The file is created first and passed as EXTRA_OUTPUT so the camera writes the full
            // photo there. realPath is kept because onActivityResult reads this path, not the
            // result intent.
            File f = GeneralFunctions.setUpPhotoFile();
            realPath = f.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be created, the camera is never launched and an error snackbar is
            // shown.
            realPath = null;
            GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
            return;
        }
        startActivityForResult(intent, 0);
    }


}
