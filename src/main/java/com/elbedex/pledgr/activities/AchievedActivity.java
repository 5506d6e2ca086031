/*
 * Lets the user attach a photo or video as proof for a feed item and uploads it as a multipart
 * request. Tapping either preview asks for camera and storage permissions, then offers three
 * sources that return to onActivityResult as request codes 0 (camera photo), 1 (gallery) and 2
 * (video capture). Those results set finalFile to the media to send. Videos also set thumbImg and
 * finalFile1 to a thumbnail stored through MediaStore. Photos are passed to ImageCompression,
 * whose callback replaces finalFile with the compressed file. The post button turns these fields
 * into parts in setParameters, and sendNewImage uploads them and opens HomeActivity on success.
 */
package com.elbedex.pledgr.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.Constants;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.ImageCompression;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoCommon;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.facebook.drawee.view.SimpleDraweeView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AchievedActivity extends AppCompatActivity implements ImageCompression.SampledImageAsyncResp {
    Button btnPost;
    SimpleDraweeView imgProfile;
    TextView tvName;
    Dialog mProgressDialog;
    boolean isCameraSelected;
    Prefs mPrefs;
    HashMap<String, RequestBody> hashmap = new HashMap<>();
    /**
     * finalFile is the media to upload, and a null value makes the post button refuse to send.
     * finalFile1 is the video thumbnail file.
     */
    File finalFile, finalFile1;
    /**
     * realPath is the camera output path, set before the camera opens. thumbImg is the thumbnail
     * path, and it is reset to "" for photos so no thumbnail part is sent. mfeed_id comes from the
     * "feed_id" extra.
     */
    String realPath, thumbImg, mfeed_id;
    CircleImageView ivVideo;
    /**
     * onRequestPermissionsResult opens the picker for this code only when every permission was
     * granted.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * requestPermission appends each permission it finds missing to this list and then requests
     * the whole list at once.
     */
    List<String> mPermission = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achieved_layout);
        imgProfile = (SimpleDraweeView) findViewById(R.id.imgProfile);
        btnPost = (Button) findViewById(R.id.btnContinue);
        tvName = (TextView) findViewById(R.id.tvName);
        ivVideo = (CircleImageView) findViewById(R.id.profile_image);
        mProgressDialog = GeneralFunctions.createProgressDialog(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mfeed_id = bundle.getString("feed_id");
        }
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });
        // Posting branches only on whether a media file is currently set.
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalFile == null) {
                    setParameters(false);
                } else {
                    setParameters(true);
                }
            }
        });
        mPrefs = Prefs.with(this);
        UserData userData = mPrefs.getObject("user_data", UserData.class);
        if (userData != null) {
            tvName.setText(userData.getFirst_name());
        }
    }

    /**
     * Builds the multipart map: text parts for feed_id and user_id, the media file, and the
     * thumbnail when a video was chosen.
     */
    private void setParameters(Boolean isImageSelected) {
        HashMap<String, RequestBody> data = new HashMap<>();
        RequestBody feed_id = RequestBody.create(MediaType.parse("text/plain"), mfeed_id);
        data.put("feed_id", feed_id);
        data.put("user_id", RestClient.StringToRequestBody(ApplicationGlobal.user_id));
        if (isImageSelected) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), finalFile);
            // The part key carries a file name after the field name. For example,
            // /sdcard/DCIM/IMG.jpg gives the key feed_image1"; filename="IMG.jpg. Once that key is
            // quoted as a part name, the header reads as a name plus a filename.
            String feed_image1 = "feed_image1\"; filename=\"" + getName(finalFile.getAbsolutePath());
            data.put(feed_image1, requestFile);
            // Only the video paths set a non-empty thumbImg; both photo paths reset it to "".
            if (thumbImg != null && !thumbImg.equals("")) {
                RequestBody requestFile1 =
                        RequestBody.create(MediaType.parse("image*//*"), finalFile1);
                String profile_pic1 = "thumbnail_image1\"; filename=\"" + getName(finalFile1.getAbsolutePath());
                data.put(profile_pic1, requestFile1);
            }
        } else {
            // Without media the toast is shown and nothing is sent.
            Toast.makeText(this, "Please add Image/Video", Toast.LENGTH_SHORT).show();
            return;
        }
        sendNewImage(data);
    }

    private void sendNewImage(HashMap<String, RequestBody> data) {
        // The connectivity check happens before the dialog is shown, so an offline tap shows only
        // the network error. A response counts as success only with a non-null body and a success
        // code of 1.
        if (GeneralFunctions.isOnline(AchievedActivity.this)) {
            mProgressDialog.show();
            Call<PojoCommon> call = RestClient.get().apiNewAchieve(data);
            call.enqueue(new Callback<PojoCommon>() {
                @Override
                public void onResponse(Call<PojoCommon> call, Response<PojoCommon> response) {
                    mProgressDialog.dismiss();
                    if (response.body() != null && response.body().getSuccess() == 1) {
                        Intent intent = new Intent(AchievedActivity.this, HomeActivity.class);
                        overridePendingTransition(R.anim.slide_out_left, R.anim.stay);
                        startActivity(intent);
                    } else {
                        GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                    }
                }

                @Override
                public void onFailure(Call<PojoCommon> call, Throwable t) {
                    mProgressDialog.dismiss();
                    GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
                }
            });
        } else {
            GeneralFunctions.showNetworkError(getWindow().getDecorView().getRootView());
        }
    }

    /**
     * Choices are matched by their label text. "Cancel" matches no branch, so the dialog simply
     * closes.
     */
    public void showOptionsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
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
     * Returns the text after the last separator. For example, "/sdcard/x.mp4" gives "x.mp4" and
     * "C:\\a\\b.png" gives "b.png". A string with no separator gives index -1, so the whole string
     * is returned.
     */
    public static String getName(final String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfLastSeparator(filename);
        return filename.substring(index + 1);
    }

    /**
     * Takes the later of the '/' and '\\' positions, so paths that mix both separators still
     * resolve. Returns -1 when neither occurs.
     */
    public static int indexOfLastSeparator(final String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf("/");
        int lastWindowsPos = filename.lastIndexOf("\\");
        return Math.max(lastUnixPos, lastWindowsPos);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denial aborts. An empty result array passes this loop unchanged.
        for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return;
        if (requestCode == STORAGE_PERMISSION_CODE) {
            showOptionsDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave every field and preview as they were.
        if (resultCode == Activity.RESULT_OK) {
            // Code 0 is the camera photo written to realPath. finalFile points at the raw capture
            // at once, so posting works even before compression finishes. Exceptions from starting
            // the compression task are ignored, which leaves the raw file in place.
            if (requestCode == 0) {
                imgProfile.setVisibility(View.VISIBLE);
                ivVideo.setVisibility(View.GONE);
                finalFile = new File(realPath);
                try {
                    new ImageCompression(AchievedActivity.this).execute(realPath, Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS, String.valueOf(false), String.valueOf(128));
                } catch (Exception e) {
                }
                thumbImg = "";
                imgProfile.setImageURI(Uri.fromFile(finalFile));
            } else if (requestCode == 1) {
                imgProfile.setVisibility(View.VISIBLE);
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                CursorLoader cursorLoader = new CursorLoader(this, selectedImageUri, projection, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (selectedImageUri.toString().contains("image")) {
                    ivVideo.setVisibility(View.GONE);
                    try {
                        new ImageCompression(AchievedActivity.this).execute(path, Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS, String.valueOf(false), String.valueOf(128));
                    } catch (Exception e) {
                    }
                    thumbImg = "";
                } else if (selectedImageUri.toString().contains("video")) {
                    imgProfile.setVisibility(View.INVISIBLE);
                    ivVideo.setVisibility(View.VISIBLE);
                    // size limit applies to the video just picked
                    if (new File(path).length() > 10100000) {
                        Toast.makeText(this, "Video size should be less than 10 Mb", Toast.LENGTH_LONG).show();
                        finalFile = null;
                        return;
                    } else {
                        // The thumbnail bitmap is inserted into MediaStore by getImageUri, then
                        // resolved back to a file path that becomes the thumbnail part.
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                        ivVideo.setImageBitmap(thumb);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        thumb.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        Uri tempUri = getImageUri(this, thumb);
                        thumbImg = getRealPathFromURI(tempUri);
                        finalFile1 = new File(thumbImg);
                    }
                }
                // This runs for images and for videos within the limit. For images, the
                // compression callback later replaces this file.
                finalFile = new File(path);
                // For videos, imgProfile was made invisible above, so only ivVideo's thumbnail is
                // seen.
                imgProfile.setImageURI(Uri.fromFile(finalFile));
            } else if (requestCode == 2) {
                // Code 2 is a video capture. The recording's URI comes back in data and is
                // resolved the same way as a gallery pick. This path applies no size check and
                // always builds a thumbnail.
                Uri uri = data.getData();
                imgProfile.setVisibility(View.GONE);
                ivVideo.setVisibility(View.VISIBLE);
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = new CursorLoader(this, uri, projection, null, null, null).loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                finalFile = new File(path);
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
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
     * Replaces whatever file was set by onActivityResult with the compressed output and refreshes
     * the preview.
     */
    @Override
    public void onSampledImageAsyncPostExecute(File file) {
        finalFile = file;
        imgProfile.setImageURI(Uri.fromFile(finalFile));
    }


    /**
     * CAMERA, WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are requested together under
     * STORAGE_PERMISSION_CODE. If all three are already granted, the picker opens straight away.
     * Exceptions are only printed.
     */
    public void requestPermission() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (mPermission.size() > 0) {
                String[] array = mPermission.toArray(new String[mPermission.size()]);
                ActivityCompat.requestPermissions(this, array, STORAGE_PERMISSION_CODE);

            } else {
                showOptionsDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void galleryIntent() {
        Intent openGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Any type, narrowed to images and videos, lets the gallery offer both.
        openGallery.setType("*/*");
        openGallery.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        // Request code 1 selects the gallery branch in onActivityResult.
        startActivityForResult(openGallery, 1);
    }

    private void videoIntent() {
        // No EXTRA_OUTPUT is given, so the recorder reports where it saved the video through the
        // result's data URI, which branch 2 reads.
        Intent openGallery = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(openGallery, 2);
    }

    private void cameraIntent() {
        // The camera writes to a file created here, so its path is known when the result returns.
        // On IOException, realPath is null and the camera is not opened.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File file = GeneralFunctions.setUpPhotoFile();
            realPath = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } catch (IOException e) {
            e.printStackTrace();
            realPath = null;
            GeneralFunctions.showRetrofitError(getWindow().getDecorView().getRootView());
            return;
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Stores the bitmap in MediaStore under the title "Title" and returns the content URI that
     * insertImage reports.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the URI's first row, giving the file path that AchievedActivity
     * uploads as the thumbnail.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }
}
