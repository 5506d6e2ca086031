/*
 * Plays a video from the URL passed in the arguments under "VideoURL" in a VideoView with a
 * MediaController, showing a progress dialog until playback is prepared or fails. onCreateView
 * shows the dialog and reads the URL, and onViewCreated then wires the close button, the back key
 * and the player listeners before getVideo starts loading. Both the close button and the back key
 * stop playback and pop the back stack.
 */
package com.elbedex.pledgr.fragments;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elbedex.pledgr.R;
import com.elbedex.pledgr.utils.GeneralFunctions;

public class PlayVideoFragment extends Fragment {
    private AppCompatActivity activity;
    private Dialog mProgressDialog;
    VideoView mVideoView;
    String videoUrl,url;
    Uri videoURI;
    Button btn;

    public PlayVideoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown before the layout is inflated and is closed only by the prepared or
        // error listener.
        mProgressDialog = GeneralFunctions.createProgressDialog(getActivity());
        mProgressDialog.show();
        View view=inflater.inflate(R.layout.fragment_play_video, container, false);
        btn=view.findViewById(R.id.btnClose);
        mVideoView=(VideoView)view.findViewById(R.id.videoView);
        Bundle bundle=getArguments();
        if(bundle!=null){
            videoUrl=(String) bundle.get("VideoURL");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.stopPlayback();
                getFragmentManager().popBackStackImmediate();
            }
        });
        // The root view is made focusable and focused so that its key listener receives key
        // events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so only this handler acts on it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mVideoView.stopPlayback();
                    getFragmentManager().popBackStackImmediate();
                    return true;
                }
                return false;
            }
        });
        getVideo();
        MediaController mc=new MediaController(getActivity());
        mc.setAnchorView(mVideoView);
        mVideoView.setMediaController(mc);
        mVideoView.requestFocus();
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mProgressDialog.dismiss();
                // Returning false leaves the error to VideoView's own handling after the dialog is
                // closed.
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.stopPlayback();
            }
        });
    }



    /**
     * The prepared listener is attached before the URI is set so it is in place when loading
     * finishes; start() can be called right away because VideoView defers playback until the media
     * is prepared.
     */
    private void getVideo(){
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mProgressDialog.dismiss();
            }
        });
        url=videoUrl;
        // Only spaces are encoded, so "my clip.mp4" becomes "my%20clip.mp4" while other characters
        // pass through unchanged.
        url=url.replaceAll(" ","%20");
        videoURI=Uri.parse(url);
        mVideoView.setVideoURI(videoURI);
        mVideoView.start();
    }
}
