/*
 * Lets the signed-in user edit their profile and send it to the server. The form is filled from
 * the UserData object saved in Prefs under "user_data". A new picture can come from the camera or
 * the gallery: tapping the picture checks permissions and shows a dialog, which starts a camera or
 * gallery activity. onActivityResult handles request code 0 (camera) or 1 (gallery) and starts
 * ImageCompression with this fragment as its SampledImageAsyncResp. onSampledImageAsyncPostExecute
 * then stores the result in finalFile and sets isImageSelected. Save builds a multipart map that
 * holds either that file or the old picture value in imgUrl. On success the saved user data is
 * replaced and HomeActivity is restarted.
 */
package com.elbedex.pledgr.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.TwitterActivity;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.Constants;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.ImageCompression;
import com.elbedex.pledgr.utils.MyPermisionInterface;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.api.WebConstants;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.elbedex.pledgr.webservices.pojos.UserData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileFragment extends SocialLoginFragment implements ImageCompression.SampledImageAsyncResp, MyPermisionInterface {

    Button btnBack, btnSave,btnFacebook,btnTwitter;
    EditText edFirstName, edLastName, edShortBio, edUserName, edNumber;
    SimpleDraweeView imgProfile;
    ImageView imgFacebookChk,imgTwitterChk;
    Dialog mProgressDialog;
    Prefs mPrefs;
     /**
      * The picture that is uploaded on save. It first holds the raw camera or gallery file, and
      * the compressed file replaces it when compression finishes.
      */
     File finalFile;
    /**
     * Absolute path of the file given to the camera as EXTRA_OUTPUT, which onActivityResult reads
     * back for request code 0. It is null when that file could not be created.
     */
    String realPath;
    boolean isCameraSelected;
    /**
     * imgUrl keeps the picture value exactly as stored in the user data, not the resized thumbnail
     * URI. Save sends it back when no new picture was chosen.
     */
    String imgUrl,strPassword;

    /**
     * Request code for the combined permission request in requestPermission. It differs from the
     * codes 11 and 12 that onRequestPermissionsResult checks.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Filled by requestPermission with each permission that is not yet granted, so that all of
     * them can be asked for in a single request.
     */
    List<String> mPermission=new ArrayList<>();

    /**
     * Set true only by the compression callback. setParameters uses it to choose between uploading
     * finalFile and re-sending imgUrl.
     */
    boolean isImageSelected=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        edFirstName = (EditText) view.findViewById(R.id.edFirstName);
        edLastName = (EditText) view.findViewById(R.id.edLastname);
        edShortBio = (EditText) view.findViewById(R.id.edShortBio);
        edUserName = (EditText) view.findViewById(R.id.edUserName);
        edNumber = (EditText) view.findViewById(R.id.edNumber);
        imgProfile = (SimpleDraweeView) view.findViewById(R.id.imgProfile);

        imgFacebookChk= (ImageView) view.findViewById(R.id.imgFacebookChk);
        imgTwitterChk= (ImageView) view.findViewById(R.id.imgTwitterChk);

        btnFacebook= (Button) view.findViewById(R.id.btnFacebookIntegrate);
        btnTwitter= (Button) view.findViewById(R.id.btnTwitterIntegrate);

        // Built once per view. It is shown before the edit call is enqueued and dismissed in both
        // Retrofit callbacks.
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());
        mPrefs = Prefs.with(getActivity());

        edShortBio.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // Assumes a user object was saved earlier: data is dereferenced with no null check. The
        // same key is overwritten after a successful save, so the form always starts from the last
        // saved profile.
        UserData data=mPrefs.getObject("user_data",UserData.class);
        edFirstName.setText(data.getFirst_name());
        edLastName.setText(data.getLast_name());

        // Optional fields are filled only when they are non-null and non-empty; otherwise the
        // field keeps its layout default.
        if(data.getUser_info()!=null && !data.getUser_info().equals("")){
            edShortBio.setText(data.getUser_info());
        }

        if(data.getUsername()!=null && !data.getUsername().equals("")){
            edUserName.setText(data.getUsername());
        }

        if(data.getPhone_number()!=null && !data.getPhone_number().equals("")){
            edNumber.setText(data.getPhone_number());

        }

        // profPic is later called with isEmpty() without a null check, so the stored picture value
        // must be non-null.
        String  profPic=data.getUser_pic();

       // A green check means the account already has a Facebook id; grey means none is linked. The
       // Twitter check below follows the same rule.
       if(data.getFacebook_id()!=null && !data.getFacebook_id().equals(""))
       {
           imgFacebookChk.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_green));
       }
       else
       {
           imgFacebookChk.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_grey));
       }

        if(data.getTwitter_id()!=null && !data.getTwitter_id().equals(""))
        {
            imgTwitterChk.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_green));
        }
        else
        {
            imgTwitterChk.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_grey));
        }

        if(data.getPassword()!=null )
        {
            strPassword=data.getPassword();
        }

        if (!profPic.isEmpty()) {
            // Values that contain "PLED_DB" are loaded through the thumbnail base URL with a fixed
            // size: profPic P becomes IMAGE_TYMPTHM_BASE_URL + P + "&w=300&h=300". Any other value
            // is parsed as a complete URI.
            if(profPic.contains("PLED_DB")){

                Uri resizeUri = Uri.parse(WebConstants.IMAGE_TYMPTHM_BASE_URL
                        + profPic + "&w="+300+"&h="+300);

                imgUrl=profPic;
                imgProfile.setImageURI(resizeUri);
            }else {
                Uri resizeUri = Uri.parse(profPic);
                imgUrl=profPic;
                imgProfile.setImageURI(resizeUri);

            }

        }

       btnFacebook.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (GeneralFunctions.isOnline(getActivity())) {

                   // Clears the current Facebook session so that performLogin starts a new login.
                   // The login helper mFacebookLogin is inherited and reports back to this
                   // fragment.
                   LoginManager.getInstance().logOut();
                   mFacebookLogin.setFacebookLoginListener(EditProfileFragment.this, true);
                   mFacebookLogin.performLogin();
               } else {
                   GeneralFunctions.showNetworkError(getView());
               }
           }
       });



       btnTwitter.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Account linking for Twitter happens in TwitterActivity. The "intentFrom" extra
               // tells it which screen opened it.
               Intent intent=new Intent(getActivity(), TwitterActivity.class);
               intent.putExtra("intentFrom","EditProfile");
               startActivity(intent);
           }
       });




        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current flag value, which the method parameter of the same name then
                // shadows.
                setParameters(isImageSelected);
            }
        });


        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This leads to the picture options dialog. The fragment is then handed to
                // HomeActivity.setFragmentContext.
                requestPermission();

                HomeActivity.setFragmentContext(EditProfileFragment.this);

            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });

    }


    /**
     * Checks camera, write-storage and read-storage permissions and requests any missing ones in
     * one call. The options dialog opens right after the request is sent and does not wait for the
     * user's answer. Any exception is only printed, so the dialog may then not appear.
     */
    public void requestPermission()
    {
        try
        {
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
            {
                mPermission.add(Manifest.permission.CAMERA);
            }
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
            {
                mPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
            {
                mPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if(mPermission.size()>0)
            {
                String[] array = mPermission.toArray(new String[mPermission.size()]);
                ActivityCompat.requestPermissions(getActivity(),array,STORAGE_PERMISSION_CODE);
                showOptionsDialog();
            }
            else
            {
                showOptionsDialog();
            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the image picker on external media. Its result comes back to onActivityResult as
     * request code 1.
     */
    private void galleryIntent()
    {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, 1);
    }


    /**
     * Creates the target file before launching, so the camera writes the full picture there. The
     * path is kept in realPath because onActivityResult reads it from the field, not from the
     * result Intent. If creating the file fails, realPath becomes null and the camera still opens
     * without an output file; onActivityResult then shows an error.
     */
    private void cameraIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File f =GeneralFunctions.setUpPhotoFile();
            realPath=f.getAbsolutePath();

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            realPath = null;
        }

        startActivityForResult(takePictureIntent,0);
    }


    /**
     * Builds a map from multipart part names to bodies. user_id is always included, plus at most
     * one picture entry. If the first or last name is blank, an error is set on that field and the
     * map is dropped without any request. Optional fields are added only when non-blank, so a
     * cleared bio, username or phone sends no key at all.
     */
    private void setParameters(Boolean isImageSelected) {


        HashMap<String, okhttp3.RequestBody> data = new HashMap<>();

        data.put("user_id", RestClient.StringToRequestBody(ApplicationGlobal.user_id));


        // A new file is sent only after compression has finished. If save is pressed while
        // compression is still running, the old imgUrl is sent instead.
        if (isImageSelected)
        {
            // multipart part name carrying the file name
            String profile_pic="user_pic\"; filename=\""+getName(finalFile.getAbsolutePath());
            // The quotes inside the key end the part name and add a file name to the form-data
            // header. For example, for /storage/pics/IMG_1.jpg the header becomes name="user_pic";
            // filename="IMG_1.jpg".
            data.put(profile_pic, RestClient.ImageToRequestBody(finalFile));

        }
        else
        {
            // When there is no new file and no earlier picture value, the request has no user_pic
            // part.
            if(imgUrl!=null)
            {
                data.put("user_pic", RestClient.StringToRequestBody(imgUrl));
            }

        }
        // The first name is checked before the last name, so only one error shows per tap.
        if(edFirstName.getText().toString().trim().isEmpty()) {
            edFirstName.setError("Please enter first name");
        } else if (edLastName.getText().toString().trim().isEmpty()){
            edLastName.setError("Please enter last name");
        } else {

            data.put("first_name", RestClient.StringToRequestBody(edFirstName.getText().toString().trim()));
            data.put("last_name", RestClient.StringToRequestBody(edLastName.getText().toString().trim()));

            if (!edShortBio.getText().toString().trim().isEmpty())
                data.put("user_info", RestClient.StringToRequestBody(edShortBio .getText().toString().trim()));

            if (!edUserName.getText().toString().trim().isEmpty())
                data.put("username", RestClient.StringToRequestBody(edUserName .getText().toString().trim()));

            if (!edNumber.getText().toString().trim().isEmpty())
                data.put("phone_number", RestClient.StringToRequestBody(edNumber.getText().toString().trim()));

            callEditProfileApi(data);
        }


    }


    /**
     * Sends the map only when the device is online; otherwise it shows a network error and makes
     * no request. enqueue runs the call in the background, and Retrofit delivers the callbacks on
     * the main thread.
     */
    private void callEditProfileApi(HashMap<String, okhttp3.RequestBody> data) {
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            final Call<PojoRegister> call = RestClient.get().apiEditProfile(data);
            call.enqueue(new Callback<PojoRegister>() {
                @Override
                public void onResponse(Call<PojoRegister> call, Response<PojoRegister> response) {
                    mProgressDialog.dismiss();

                    try {



                        if (response.isSuccessful()) {

                            final PojoRegister userDetails = response.body();
                            if (response.isSuccessful()) {

                                // success 1 with data saves the new user object and user_id, then
                                // starts HomeActivity with NEW_TASK and CLEAR_TASK, which removes
                                // every activity in the task, including this screen. success 1
                                // with null data only closes the dialog. Any other value shows the
                                // server message.
                                if(userDetails.getSuccess()==1) {
                                    // go to home activity
                                    if (userDetails.getData() != null) {

                                        mPrefs.save("user_data", userDetails.getData());
                                        ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        // The custom animation has to be applied right after
                                        // startActivity, before the current activity finishes.
                                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                                        getActivity().finish();

                                    }

                                }else if(userDetails.getSuccess()!=1)
                                {

                                    GeneralFunctions.showSnack(getView(),userDetails.getMessage(),true);
                                }

                            }
                        }else {
                            GeneralFunctions.showRetrofitError(getView());
                        }

                    }catch (NullPointerException e)
                    {
                        // A null body, or a fragment that has been detached so getActivity()
                        // returns null, ends up here with only a stack trace.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {

                    // Called when no HTTP response was obtained, for example when there is no
                    // connection or the request times out.
                    mProgressDialog.dismiss();
                    GeneralFunctions.showNetworkError(getView());

                }
            });

        } else {
            GeneralFunctions.showNetworkError(getView());
        }
    }


    /**
     * The tapped row is matched by its label. "Cancel" matches neither branch, so the dialog just
     * closes. "Take Photo" goes straight to cameraIntent without checking permissions again.
     */
    public void showOptionsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        final CharSequence[] items = {"Take Photo", "Open Gallery", "Cancel" };
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (items[which].equals("Take Photo"))
                {
                    cameraIntent();
                }
                else if (items[which].equals("Open Gallery"))
                {
                    isCameraSelected=false;
                    galleryIntent();

                }
            }
        });
        builder.show();

    }

    /**
     * Returns the text after the last path separator; for example, "/a/b/IMG_1.jpg" gives
     * "IMG_1.jpg". With no separator the index is -1, so the whole string comes back. A null input
     * returns null.
     */
    public static String getName(String string) {
        if (string == null) {
            return null;
        }
        int index = indexOfLastSeparator(string);
        return string.substring(index + 1);
    }

    /**
     * Takes the larger of the last '/' and the last '\\' so that either separator style works.
     * Returns -1 when neither appears.
     */
    public static int indexOfLastSeparator(String string) {
        if (string == null) {
            return -1;
        }
        int lastUnixPos = string.lastIndexOf("/");
        int lastWindowsPos = string.lastIndexOf("\\");
        return Math.max(lastUnixPos, lastWindowsPos);
    }


    /**
     * Type 11 is the camera and type 12 is the gallery. On Android M and above, a missing
     * permission is requested with the same code and the switch breaks, leaving
     * onRequestPermissionsResult to start the activity. Otherwise the activity starts directly,
     * because older versions grant permissions at install.
     */
    private void call_permission(int request_type) {

        switch (request_type) {
            case 11:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    11);
                        }
                        break;

                    }
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        File f =GeneralFunctions.setUpPhotoFile();
                        realPath=f.getAbsolutePath();

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    } catch (IOException e) {
                        e.printStackTrace();
                        realPath = null;
                    }

                    startActivityForResult(takePictureIntent,0);


                }
                else {


                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        File f =GeneralFunctions.setUpPhotoFile();
                        realPath=f.getAbsolutePath();

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    } catch (IOException e) {
                        e.printStackTrace();
                        realPath = null;
                    }

                    startActivityForResult(takePictureIntent,0);
                }
                break;

            case 12:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // The gallery permission is requested only when no rationale is due. When
                        // a rationale is due, the method stops here and nothing opens.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    12);
                        }
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The chooser uses request code 1, the same code as galleryIntent, so
                    // onActivityResult handles both the same way.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 1);

                }

                else
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 1);

                }

                break;
        }
    }


    /**
     * Only the first grant result is checked. An empty array, which happens when the request is
     * interrupted, counts as a denial and is only logged. Codes other than 11 and 12 are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {

        if (requestCode == 12) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Unlike the other gallery launches, this intent has no content URI, only the
                // image MIME type.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1);
            } else {
                Log.d("Permission_Guranted-->", "Guranted failed");
            }

        }
        else if (requestCode == 11) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                try {
                    File f =GeneralFunctions.setUpPhotoFile();
                    realPath=f.getAbsolutePath();

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                } catch (IOException e) {
                    e.printStackTrace();
                    realPath = null;
                }

                startActivityForResult(takePictureIntent,0);

            } else {
                Log.d("Permission_Guranted-->", "Guranted failed");
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result changes nothing: the previous preview, finalFile and
        // isImageSelected are kept.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) /*capture from camera */ {

                // The path is null when the photo file could not be made, or when the activity was
                // recreated while the camera was open.
                if (realPath == null) {
                    GeneralFunctions.showRetrofitError(getView());
                    return;
                }
                // The raw capture is shown right away as a preview while compression runs in the
                // background.
                finalFile = new File(realPath);

                try {
                    // The arguments are the source path, the output folder, "false" and "128". An
                    // exception while starting is swallowed, and in that case isImageSelected is
                    // never set.
                    new ImageCompression(this).
                            execute(realPath, Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS, String.valueOf(false),String.valueOf(128));
                } catch (Exception e) {
                }
                imgProfile.setImageURI(Uri.fromFile(finalFile));

            } else if (requestCode == 1) {

                // Turns the picked content URI into a file path through the DATA column.
                // loadInBackground runs synchronously here, on the calling thread. The code
                // assumes data and the cursor are non-null and that the cursor has a first row.
                Uri selectedImageUri = data.getData();
                String imagePath = "";
                String[] projection = {MediaStore.Images.Media.DATA};
                CursorLoader cursorLoader = new CursorLoader(getActivity(),
                        selectedImageUri, projection, null, null, null);
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imagePath = cursor.getString(column_index);
                cursor.close();
                // An item with no local file, such as one kept in the cloud, has no path.
                if (imagePath == null) {
                    GeneralFunctions.showRetrofitError(getView());
                    return;
                }

                try {
                    new ImageCompression(this).
                            execute(imagePath, Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS, String.valueOf(false),String.valueOf(128));
                } catch (Exception e) {
                }
                finalFile = new File(imagePath);
                imgProfile.setImageURI(Uri.fromFile(finalFile));
            }
        }



    }


    @Override
    public void onSampledImageAsyncPostExecute(File imageFile) {
        // Swapping in the compressed file and setting the flag together makes the next save upload
        // this file.
        finalFile = imageFile;
        imgProfile.setImageURI(Uri.fromFile(finalFile));
        isImageSelected=true;
    }

    @Override
    public void onPermissionOk() {
    // When the permission is reported as granted, the same picture options dialog opens as when
    // the picture is tapped.
    showOptionsDialog();
    }
}
