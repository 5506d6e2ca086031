/*
 * Matches the phone's contacts against registered users. It asks for the contacts permission,
 * shows a progress dialog and calls the invite endpoint. Once the permission callback runs, every
 * contact is read into parallel lists of numbers, names and registered flags, and the numbers are
 * joined into one comma-separated string and sent again. The phone numbers in the reply mark
 * matching contacts with "1" in user, and the list adapter redraws from the parallel lists.
 * Tapping unregistered contacts builds a selection strip, and the invite button shares a store
 * link through the system chooser.
 */
package com.elbedex.pledgr.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.activities.HomeActivity;
import com.elbedex.pledgr.adapters.InviteAdapter;
import com.elbedex.pledgr.adapters.InviteSelectedUserAdapter;
import com.elbedex.pledgr.utils.ApplicationGlobal;
import com.elbedex.pledgr.utils.GeneralFunctions;
import com.elbedex.pledgr.utils.MyPermisionInterface;
import com.elbedex.pledgr.utils.RecyclerItemClickListener;
import com.elbedex.pledgr.webservices.api.RestClient;
import com.elbedex.pledgr.webservices.pojos.PojoInviteFriend;
import com.elbedex.pledgr.webservices.pojos.UserData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteFriendFragment extends Fragment implements MyPermisionInterface {
    RecyclerView recyclerView, rvHorizontal;
    TextView tvCancel, tvInvite;
    InviteAdapter mAdapter;
    InviteSelectedUserAdapter selAdapter;
    /**
     * Comma-separated numbers sent to the server; null until getAllContacts has read at least one
     * contact.
     */
    String number;
    Dialog mProgressDialog;
    /**
     * arrName, arrPhno and user are parallel: index i holds the name, the raw number and the
     * registered flag ("1" or "0") of one contact row.
     */
    List<String> arrName = new ArrayList<>();
    List<String> arrPhno = new ArrayList<>();
    List<UserData> list = new ArrayList<>();
    /**
     * Selected contacts: arrUserNum holds raw numbers and arrUserName holds the names at the same
     * places, as shown in the horizontal strip.
     */
    List<String> arrUserNum = new ArrayList<>();
    List<String> arrUserName = new ArrayList<>();
    List<String> user = new ArrayList<>();
    /**
     * Phone numbers from server replies; they build up across every call to callApi.
     */
    List<String> selNum = new ArrayList<>();
    private int STORAGE_PERMISSION_CODE = 23;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        return v;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        rvHorizontal = (RecyclerView) view.findViewById(R.id.recyclerViewHorizontal);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvInvite = (TextView) view.findViewById(R.id.tvInvite);

        mProgressDialog = GeneralFunctions.createProgressDialog(getContext());
        requestContactsPermission();

        // Registers this fragment with HomeActivity through a static call.
        HomeActivity.setFragmentContext(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        selAdapter = new InviteSelectedUserAdapter();
        rvHorizontal.setLayoutManager(horizontalLayout);
        rvHorizontal.setAdapter(selAdapter);

        mAdapter = new InviteAdapter(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // Dismissed by the callApi reply, whether success or failure, or at once when offline.
        mProgressDialog.show();

        callApi();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });

        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares a fixed store link as plain text through a chooser with an empty title.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.elbedex.pledgr&hl=en");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, ""));
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping toggles a contact. A selected one is removed, and an unselected one is
                // added only when it is not a registered user. The name is removed at the
                // number's place, so the two selection lists stay in step.
                if (arrUserNum.contains(arrPhno.get(position))) {
                    // Example: with arrUserNum [a, b, c], tapping b removes the name at index 1
                    // and then b itself.
                    arrUserName.remove(arrUserNum.indexOf(arrPhno.get(position)));
                    arrUserNum.remove(arrPhno.get(position));
                } else if (!user.get(position).equals("1")) {
                    arrUserNum.add(arrPhno.get(position));
                    arrUserName.add(arrName.get(position));
                }
                // The strip becomes visible on any tap, even one that selects nothing.
                rvHorizontal.setVisibility(View.VISIBLE);
                selAdapter.notifyList(arrUserNum, arrUserName);
                mAdapter.notifyList(arrPhno, user, arrName, arrUserNum);
            }
        }));
    }


    private void requestContactsPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {

        }
        // The request is made whatever the rationale check returns, with request code 23.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_CONTACTS},
                STORAGE_PERMISSION_CODE);
    }


    /**
     * Reads every phone row, so a contact with two numbers gives two rows. For each row, the inner
     * loop rebuilds number from all numbers so far and resets every flag to "0", so after the last
     * row number holds all the numbers and every flag is "0".
     */
    public void getAllContacts(ContentResolver cr) {
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            arrPhno.add(phoneNumber);
            arrName.add(name);
            user.add(name);
            // Rebuild the comma-separated list of all numbers, stripped of formatting characters
            for (int i = 0; i < arrPhno.size(); i++) {
                if (i == 0) {
                    number = arrPhno.get(0);
                } else {
                    number = number.concat("," + arrPhno.get(i));
                }
                // Example: a number written "(12) 34-56" ends up as "123456"; stripping runs over
                // the whole string on each pass, which leaves parts already stripped unchanged.
                number = number.replaceAll(" ", "");
                number = number.replaceAll("-", "");
                number = number.replace("(", "");
                number = number.replace(")", "");

                // The names added to user above are placeholders, each overwritten here.
                user.set(i, "0");
            }

        }
        phones.close();
    }

    private void callApi() {
        if (GeneralFunctions.isOnline(getContext())) {
            GeneralFunctions.hideKeyboard(getActivity());
            // On the call from onViewCreated, number holds whatever getAllContacts has built so
            // far, which may be null.
            Call<PojoInviteFriend> call = RestClient.get().callInviteFriendApi(ApplicationGlobal.user_id, number);
            call.enqueue(new Callback<PojoInviteFriend>() {
                @Override
                public void onResponse(Call<PojoInviteFriend> call, Response<PojoInviteFriend> response) {
                    mProgressDialog.dismiss();

                    // An HTTP error closes the dialog and shows nothing. Otherwise the contacts are
                    // listed, with the users that the server returned marked.
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                                list = response.body().getData();
                                // Collects the phone number of each user the server returned.
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    String num = response.body().getData().get(i).getPhone_number();
                                    String s = response.body().getData().get(i).getFirst_name() + " " + response.body().getData().get(i).getLast_name();

                                    selNum.add(num);
                                }
                                // Mark contacts that are already registered users
                                for (int i = 0; i < arrPhno.size(); i++) {
                                    // The contact's number is stripped as it was sent.
                                    if (selNum.contains(arrPhno.get(i).replaceAll("[ ()-]", ""))) {
                                        user.set(i, "1");
                                    } else
                                        user.set(i, "0");
                                }
                            }
                        }
                        // Runs for any successful HTTP reply, even with success other than 1 or no
                        // data, so the contacts still list with their current flags.
                        mAdapter.notifyList(arrPhno, user, arrName, arrUserNum);
                        recyclerView.setAdapter(mAdapter);
                    }
                }

                @Override
                public void onFailure(Call<PojoInviteFriend> call, Throwable t) {
                    mProgressDialog.dismiss();
                    // Both failure paths dismiss the dialog shown before the call.
                    GeneralFunctions.showRetrofitError(getView());
                }
            });

        } else {
            mProgressDialog.dismiss();
            GeneralFunctions.showNetworkError(getView());
        }

    }

    /**
     * MyPermisionInterface callback: shows the dialog again, loads the contacts into the lists,
     * then sends them with callApi, whose reply dismisses the dialog.
     */
    @Override
    public void onPermissionOk() {
        GeneralFunctions.hideKeyboard(getActivity());
        mProgressDialog.show();
        getAllContacts(getActivity().getContentResolver());
        callApi();
    }
}
