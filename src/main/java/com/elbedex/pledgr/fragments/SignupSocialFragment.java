/*
 * Completes a signup step: it shows the name passed in the arguments, requires a short bio,
 * optionally takes a profile photo, and sends both as a multipart edit-profile request, then opens
 * HomeActivity on success or when Skip is tapped. Tapping the picture checks runtime permissions
 * and then offers camera or gallery. onActivityResult stores the chosen image in finalFile and
 * starts ImageCompression, whose callback later replaces finalFile with the compressed file.
 * Continue reads finalFile to decide whether to attach an image. A layout listener hides Continue
 * and the legal links while the keyboard covers more than 15% of the screen.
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
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.activities.MainActivity;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.Constants;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.ImageCompression;
import com.elbedex.pledgr.utils.MyPermisionInterface;
import com.elbedex.pledgr.utils.Prefs;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoRegister;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the compression callback so ImageCompression can hand back the compressed photo, and
 * MyPermisionInterface so onPermissionOk can open the photo-source dialog.
 */
public class SignupSocialFragment extends Fragment implements
        ImageCompression.SampledImageAsyncResp, MyPermisionInterface {

    SimpleDraweeView imgProfile;
    TextView tvName;
    Button btnContinue, btnSkip, btnBack;
    EditText edUserInfo;
    TextView tvTerms;
    RelativeLayout relativeLayout_main;
    TextView tvTerm, tvPolicy;
    boolean isCameraSelected;
    /**
     * Absolute path of the file the camera was told to write into; it is set before the camera
     * starts and read when the result comes back.
     */
    String realPath;
    /**
     * Created in onCreateView; shown before the edit-profile call and dismissed in both Retrofit
     * callbacks.
     */
    Dialog mProgressDialog;
    Prefs mPrefs;
    /**
     * This default is shown only when the fragment has no arguments bundle; a bundle without
     * "username" makes getString return null instead.
     */
    String first_name="First Name";

    /**
     * The image to upload; null means Continue sends the bio without a picture.
     */
    File finalFile;

    /**
     * Passed under the "Term" key to WebViewFragment when the terms link is tapped; policyUrl is
     * passed the same way for the policy link.
     */
    String termUrl = "http://www.company.example/terms-of-service";
    String policyUrl = "http://www.company.example/privacy-policy";
    //Length validation
    int maxLength = 60;

    /**
     * Request code handed to requestPermissions by requestPermission.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Reused across taps and cleared at the start of each permission check, so it holds only the
     * permissions still missing.
     */
    List<String> mPermission = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The dialog and Prefs are built here, before the view exists, so the click handlers and
        // network callbacks can rely on both.
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());
        mPrefs = Prefs.with(getActivity());
        return inflater.inflate(R.layout.fragment_signup_social, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        if (null != extras) {
            first_name = extras.getString("username");
        }
        tvName = (TextView) view.findViewById(R.id.tvName);
        btnSkip = (Button) view.findViewById(R.id.btnSkip);
        btnContinue = (Button) view.findViewById(R.id.btnContinue);
        imgProfile = (SimpleDraweeView) view.findViewById(R.id.imgProfile);
        edUserInfo = (EditText) view.findViewById(R.id.edUserInfo);
        relativeLayout_main = (RelativeLayout) view.findViewById(R.id.rel_main);
        tvTerm = (TextView) view.findViewById(R.id.tvTerm);
        tvPolicy = (TextView) view.findViewById(R.id.tvPolicy);

        tvTerms = (TextView) view.findViewById(R.id.tvTerms);
        // The length filter caps the bio at maxLength characters while typing, so the server never
        // receives a longer value from this field.
        edUserInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        edUserInfo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The choice depends only on whether a photo was picked, not on whether
                // compression has finished.
                if (finalFile == null) {
                    setParameters(false);
                } else
                    setParameters(true);

            }
        });

        tvName.setText(first_name);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Skip saves nothing; the two flags clear the signup task so Back cannot return to
                // this screen.
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                getActivity().finish();
            }
        });


        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                requestPermission();
                // Passes this fragment to a static MainActivity method right after the permission
                // request, so the activity has it when the permission result arrives.
                MainActivity.setFragmentContext(SignupSocialFragment.this);
            }
        });

        relativeLayout_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                relativeLayout_main.getWindowVisibleDisplayFrame(r);

                int screenHeight = relativeLayout_main.getRootView().getHeight();
                // The keyboard height is the gap between the root view height and the bottom of
                // the visible frame. For example, with a root height of 2000 and a visible bottom
                // of 1200, the gap is 800. That is above 300, which is 15% of 2000, so the
                // keyboard counts as open.
                int keypadHeight = screenHeight - r.bottom;

                // The 15% threshold keeps a small gap, such as a navigation bar, from counting as
                // an open keyboard.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    btnContinue.setVisibility(View.GONE);
                    tvTerm.setVisibility(View.GONE);
                    tvPolicy.setVisibility(View.GONE);
                    tvTerms.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    btnContinue.setVisibility(View.VISIBLE);
                    tvTerm.setVisibility(View.VISIBLE);
                    tvPolicy.setVisibility(View.VISIBLE);
                    tvTerms.setVisibility(View.VISIBLE);
                }
            }
        });


        tvTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Each link opens a fresh WebViewFragment in flContainer, with its URL under the
                // "Term" key.
                Fragment mWFragment = new WebViewFragment();
                Bundle termBundle = new Bundle();
                termBundle.putString("Term", termUrl);
                mWFragment.setArguments(termBundle);

                GeneralFunctions.startFragmentTransaction(getFragmentManager(), mWFragment, "", R.id.flContainer, false, true, 5).commit();
            }
        });

        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Fragment mWFragment = new WebViewFragment();
                Bundle termBundle = new Bundle();
                termBundle.putString("Term", policyUrl);
                mWFragment.setArguments(termBundle);

                GeneralFunctions.startFragmentTransaction(getFragmentManager(), mWFragment, "", R.id.flContainer, false, true, 5).commit();
            }

        });

    }


    private void setParameters(Boolean isImageSelected) {
        // The bio is required even when a photo is picked. Blank or whitespace-only input shows a
        // toast and sends nothing.
        if (edUserInfo.getText().toString().trim().isEmpty())
            Toast.makeText(getActivity(), "Please add Short Bio", Toast.LENGTH_SHORT).show();
        else {

            HashMap<String, RequestBody> data = new HashMap<>();
            // The user id comes from the process-wide ApplicationGlobal value set earlier in
            // signup.
            data.put("user_id", RestClient.StringToRequestBody(ApplicationGlobal.user_id));
            if (isImageSelected) {
                // The map key is built to sit inside a quoted part name, where it closes the name
                // and adds a filename parameter. For a path ending in "dir/pic.jpg", the key is
                // user_pic"; filename="pic.jpg.
                String profile_pic = "user_pic\"; filename=\"" + getName(finalFile.getAbsolutePath());
                data.put(profile_pic, RestClient.ImageToRequestBody(finalFile));
            }
            data.put("user_info", RestClient.StringToRequestBody(edUserInfo.getText().toString().trim()));
            callEditProfileApi(data);
        }
    }


    private void callEditProfileApi(HashMap<String, RequestBody> data) {
        // When offline, the request is never built and the progress dialog is never shown; only
        // the network error appears.
        if (GeneralFunctions.isOnline(getActivity())) {
            mProgressDialog.show();
            Call<PojoRegister> call = RestClient.get().apiEditProfile(data);
            call.enqueue(new Callback<PojoRegister>() {
                @Override
                public void onResponse(final Call<PojoRegister> call, final Response<PojoRegister> response) {


                    mProgressDialog.dismiss();
                    // A null body or activity here ends in the catch, which shows the error.
                    try {
                        if (response.isSuccessful()) {
                            PojoRegister userDetails = response.body();
                            // With success 1 but no data, nothing happens and the user stays here.
                            // Any other success value shows the server's message in a snackbar.
                            if (userDetails.getSuccess() == 1) {
                                if (userDetails.getData() != null) {
                                    // The returned user is saved to Prefs under "user_data", and
                                    // the global user id is refreshed before moving on, so
                                    // HomeActivity reads the updated profile.
                                    mPrefs.save("user_data", userDetails.getData());
                                    ApplicationGlobal.user_id = userDetails.getData().getUser_id();
                                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right,
                                            R.anim.slide_out_left);
                                    getActivity().finish();
                                }
                            } else if (userDetails.getSuccess() != 1)
                                GeneralFunctions.showSnack(getView(), userDetails.getMessage(), true);
                        } else {
                            // An unsuccessful HTTP status, meaning not 2xx, shows the generic
                            // Retrofit error rather than a server message.
                            GeneralFunctions.showRetrofitError(getView());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        GeneralFunctions.showRetrofitError(getView());
                    }
                }

                @Override
                public void onFailure(Call<PojoRegister> call, Throwable t) {
                    mProgressDialog.dismiss();
                    // onFailure covers transport errors, such as no connection or a timeout, so it
                    // shows the network error.
                    GeneralFunctions.showNetworkError(getView());
                }
            });
        } else
            GeneralFunctions.showNetworkError(getView());

    }


    public void showOptionsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        // The option clicks are matched by the item text, so renaming an entry here also means
        // changing the equals checks below. Choosing "Cancel" matches neither check; the list
        // dialog closes on its own.
        final CharSequence[] items = {"Take Photo", "Open Gallery", "Cancel"};

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    cameraIntent();
                } else if (items[item].equals("Open Gallery")) {
                    isCameraSelected = false;
                    galleryIntent();
                }

            }
        });
        builder.show();
    }



    /**
     * Returns the text after the last forward or back slash. A path with no separator is returned
     * whole, because the index is -1 and substring(0) keeps every character. A path ending in a
     * separator gives an empty string.
     */
    public static String getName(String fullPath) {
        if (fullPath == null) {
            return null;
        }
        int index = indexOfLastSeparator(fullPath);
        return fullPath.substring(index + 1);

    }

    public static int indexOfLastSeparator(String fullPath) {
        if (fullPath == null) {
            return -1;
        }
        int lastUnixPos = fullPath.lastIndexOf("/");
        int lastWindowsPos = fullPath.lastIndexOf("\\");
        // The later of the two separators wins. For "a/b\\c.png", "/" is at 1 and "\\" is at 3, so
        // 3 is returned and getName gives "c.png".
        return Math.max(lastUnixPos, lastWindowsPos);
    }


    public void requestPermission() {
        try {
            // Collect only the permissions that are still missing for this request
            mPermission.clear();

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.CAMERA);
            }

            if (ActivityCompat
                    .checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat
                    .checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (ActivityCompat
                    .checkSelfPermission(getActivity(),
                            Manifest.permission.READ_CONTACTS) != PackageManager
                    .PERMISSION_GRANTED) {
                mPermission.add(Manifest.permission.READ_CONTACTS);
            }

            // If any permission is missing, only the system request is made and the dialog is not
            // shown on this tap. The dialog opens directly only when all four are already granted.
            if (mPermission.size() > 0) {
                String permission[] = mPermission.toArray(new String[mPermission
                        .size()]);
                ActivityCompat.requestPermissions(getActivity(),
                        permission, STORAGE_PERMISSION_CODE);
            } else {
                showOptionsDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void galleryIntent() {
        Intent openGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 sends the result to the gallery branch of onActivityResult.
        startActivityForResult(openGallery, 1);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // If the photo file cannot be created, realPath is set to null and the camera still
            // opens without an output file. The null path then makes onActivityResult show an
            // error instead of reading a missing file.
            File f = GeneralFunctions.setUpPhotoFile();
            realPath = f.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException ex) {
            ex.printStackTrace();
            realPath = null;
        }
        startActivityForResult(intent, 0);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only codes 12 and 11 are handled, and only the first permission in the results is
        // checked. Code 12 opens an image picker that returns through request code 1, and code 11
        // repeats what cameraIntent does. Other codes are ignored here.
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1);
            } else {
                Log.d("Permission_Guranted-->", "Guranted failed");
            }
        } else if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    File f = GeneralFunctions.setUpPhotoFile();
                    realPath = f.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                } catch (IOException ex) {
                    ex.printStackTrace();
                    realPath = null;
                }
                startActivityForResult(intent, 0);
            } else {
                Log.d("Permission_Guranted-->", "Guranted failed");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks leave finalFile and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // This holds the uncompressed camera file until onSampledImageAsyncPostExecute
                // swaps in the compressed one, so Continue pressed before compression finishes
                // uploads the original. The path is null when the photo file could not be made, or
                // when the activity was recreated while the camera was open.
                if (realPath == null) {
                    GeneralFunctions.showRetrofitError(getView());
                    return;
                }
                finalFile = new File(realPath);


                try {
                    ImageCompression imageCompression = new ImageCompression(this);
                    // The arguments are the source path, the output folder, and two option
                    // strings. The compressed file arrives later through
                    // onSampledImageAsyncPostExecute.
                    imageCompression.execute(realPath,
                            Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS,
                            String.valueOf(false), String.valueOf(128));
                } catch (final Exception ignored) {
                }

                // The preview shows the uncompressed file right away; the compression callback
                // updates it again.
                imgProfile.setImageURI(Uri.fromFile(finalFile));
            } else if (requestCode == 1) {
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};

                CursorLoader cursorLoader = new CursorLoader(getActivity(), selectedImageUri, projection, null, null,
                        null);
                // The query runs on the calling thread and reads the file-system path from the
                // MediaStore DATA column of the picked item.
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String selectedImagePath = cursor.getString(column_index);
                cursor.close();
                // An item with no local file, such as one kept in the cloud, has no path.
                if (selectedImagePath == null) {
                    GeneralFunctions.showRetrofitError(getView());
                    return;
                }

                try {
                    // Compression starts before finalFile is assigned on the next line. Until the
                    // callback arrives, finalFile holds the original gallery file, as in the
                    // camera branch.
                    ImageCompression imageCompression = new ImageCompression(this);
                    imageCompression.execute(selectedImagePath,
                            Constants.LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS,
                            String.valueOf(false), String.valueOf(128));
                } catch (final Exception ignored) {
                }

                finalFile = new File(selectedImagePath);


                imgProfile.setImageURI(Uri.fromFile(finalFile));
            }
        }
    }

    @Override
    public void onSampledImageAsyncPostExecute(final File file) {
        // From here on, Continue uploads the compressed file instead of the original, and the
        // preview switches to it.
        finalFile = file;
        imgProfile.setImageURI(Uri.fromFile(finalFile));
    }


    @Override
    public void onPermissionOk() {
        // Offers the same choices as showOptionsDialog. The gallery option leaves isCameraSelected
        // unchanged, and Cancel dismisses the dialog explicitly.
        final CharSequence[] items = {"Take Photo", "Open Gallery",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    cameraIntent();
                } else if (items[item].equals("Open Gallery")) {
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }
}
