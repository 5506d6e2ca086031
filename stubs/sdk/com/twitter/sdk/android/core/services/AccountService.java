// Stand-in for the Twitter Kit: verifyCredentials answers with the signed-in user, or fails when none.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {

    private final User user;

    public AccountService(User user) {
        this.user = user;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
        return new Call<User>() {
            @Override
            public Response<User> execute() throws IOException {
                if (user == null) {
                    throw new IOException("No Twitter session");
                }
                return Response.success(user);
            }

            @Override
            public void enqueue(final Callback<User> callback) {
                final Call<User> call = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onResponse(call, execute());
                        } catch (IOException e) {
                            callback.onFailure(call, e);
                        }
                    }
                });
            }

            @Override
            public boolean isExecuted() {
                // Always false, and execute may run repeatedly, whereas a Retrofit call can
                // execute only once.
                return false;
            }

            // Does nothing, unlike Retrofit, which cancels the request.
            @Override
            public void cancel() {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<User> clone() {
                return verifyCredentials(includeEntities, skipStatus);
            }

            @Override
            public Request request() {
                // Throws here; a Retrofit call returns its HTTP request.
                throw new UnsupportedOperationException();
            }

        };
    }
}
