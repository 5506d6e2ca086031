/*
 * Inflates fragment_web_view. Once the view exists, it loads the page with JavaScript enabled and
 * wires ivBack to pop the fragment manager's back stack. It therefore expects to be shown through
 * a back-stack transaction whose arguments include "Term".
 */
package com.elbedex.pledgr.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elbedex.pledgr.R;

// Shows the URL given in argument "Term" (terms, privacy, help, FAQ) in a WebView.
public class WebViewFragment extends Fragment {

    /**
     * The framework recreates fragments after a restore through this empty public constructor, and
     * the URL comes back through the saved arguments.
     */
    public WebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links the page follows load inside this WebView instead of
        // opening another app.
        webView.setWebViewClient(new WebViewClient());
        // getArguments() is null if the fragment was created without a Bundle, and this line would
        // then throw, so every caller must set a "Term" string.
        webView.loadUrl(getArguments().getString("Term"));

        ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only the top back-stack entry. That is this fragment only if its
                // transaction was added to the back stack; otherwise it pops whatever is on top,
                // or nothing.
                getFragmentManager().popBackStackImmediate();
            }
        });
    }
}
