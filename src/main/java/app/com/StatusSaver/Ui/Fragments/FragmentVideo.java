/*
 * Plays one local video file as a page of ImageVideoActivity's pager, with a tap overlay for play
 * and pause and a seek bar that follows playback. The "item" and "pos" arguments give the file and
 * this page's index, and initVideoPlayer starts playback only when the activity reports that index
 * as its current page. pausedPosition carries state between pause and resume: pausing stores the
 * position, and resuming restarts, seeks back to it and clears it. A Handler re-posts
 * mUpdateTimeTask every delay milliseconds to move the seek bar, and that chain is cancelled on
 * pause, on completion, while the user drags and on destroy.
 */
package app.com.StatusSaver.Ui.Fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Ui.ImageVideoActivity;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.myapp.R;

public class FragmentVideo extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private VideoView simpleVideoView;
    private ImageView ivPlayPause;
    private TextView tvTotalDuration, tvCurrentDuration;
    private SeekBar videoProgressBar;
    /**
     * Playback position in milliseconds saved by pauseVideo; zero means there is nothing to
     * resume, so a pause made exactly at the start is treated as a fresh start.
     */
    private int pausedPosition;
    private String fileImgPath;
    private ImgPkg filePkg;
    /**
     * Stays -1 unless the arguments carry "item", and then onDestroy skips removing this page from
     * the activity's list.
     */
    private int pos = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        initComponents(view);
        return view;
    }

    /**
     * Initialing xml components
     */
    private void initComponents(View view) {
        tvCurrentDuration = view.findViewById(R.id.tvCurrentDuration);
        tvTotalDuration = view.findViewById(R.id.tvTotalDuration);
        videoProgressBar = view.findViewById(R.id.seekbar_video_player);
        videoProgressBar.setOnSeekBarChangeListener(this);
        simpleVideoView = view.findViewById(R.id.simpleVideoView);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("item")) {
            ImageView ivPicture = view.findViewById(R.id.ivPicture);
            filePkg = (ImgPkg) bundle.getSerializable("item");
            pos = bundle.getInt("pos");
            fileImgPath = "file://" + filePkg.getFile().getAbsolutePath();
            Log.i("onBindViewHolder", "fileImgPath:::" + fileImgPath);
            Common.loadImage(getActivity(), fileImgPath, ivPicture, R.mipmap.ic_placeholder);
        }
        ivPlayPause = view.findViewById(R.id.ivPlayPause);
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden on every tap and is shown again only by the completion
                // listener.
                ivPlayPause.setVisibility(View.GONE);
                if (simpleVideoView.isPlaying()) {
                    pauseVideo();
                } else {
                    // With a saved position playback resumes from it; otherwise the video is
                    // loaded again from the start, for example after it has played to the end.
                    if (pausedPosition > 0) {
                        resumeVideo();
                    } else {
                        initVideoPlayer();
                    }
                }
            }
        });
        // Tries to autoplay as soon as the view is built, but initVideoPlayer returns at once
        // unless this is the pager's current page.
        initVideoPlayer();
        simpleVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // video played
                if (ivPlayPause != null) {
                    ivPlayPause.setVisibility(View.VISIBLE);
                }
                stopProgressBar();
            }
        });
        simpleVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // show the total duration and start updating the progress bar
            public void onPrepared(MediaPlayer mp) {
                int duration = mp.getDuration();
                // The bar's max is the duration in milliseconds, so its progress is in
                // milliseconds too: a 95000 ms video gives max 95000 and a total label built from
                // 95 seconds.
                videoProgressBar.setMax(duration);
                String totalDuration = Common.secondsToString(duration / 1000);
                tvTotalDuration.setText(totalDuration);
                updateProgressBar();
            }
        });
    }

    public void initVideoPlayer() {
        try {
            if (getActivity() != null && getActivity() instanceof ImageVideoActivity) {
                int curPos = ((ImageVideoActivity) getActivity()).getCurrentPagerPosition();
                // Only the fragment whose pos matches the visible page plays; any other page
                // returns here without loading its video.
                if (curPos != pos) {
                    return;
                }
                ivPlayPause.setVisibility(View.GONE);
                simpleVideoView.setVisibility(View.VISIBLE);
                // Setting the URI and starting are deferred through the view's message queue
                // rather than run at once.
                simpleVideoView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Uri uri = Uri.parse(fileImgPath);
                            simpleVideoView.setVideoURI(uri);
                            simpleVideoView.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position so that onResume can continue from the same point.
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing when no position was saved, for example on the first resume after creation.
        resumeVideo();
    }

    private void pauseVideo() {
        pausedPosition = simpleVideoView.getCurrentPosition();
        simpleVideoView.pause();
        stopProgressBar();
    }

    private void resumeVideo() {
        if (pausedPosition > 0) {
            // Playback is started before seeking to the saved position; clearing it afterwards
            // stops a later resume from jumping back again.
            simpleVideoView.start();
            simpleVideoView.seekTo(pausedPosition);
            pausedPosition = 0;
            updateProgressBar();
        }
    }

    private void seekToVideo(int position) {
        // A target of 0 is ignored, so dragging to the very start does not seek.
        if (position > 0) {
            simpleVideoView.seekTo(position);
        }
    }

    public void stopVideo() {
        try {
            if (simpleVideoView != null) {
                simpleVideoView.stopPlayback();
            }
            simpleVideoView.setVisibility(View.INVISIBLE);
            Log.i("ImageVideoActivity", "ViewPager::: stopVideo ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On SeekBar progress change listener
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        try {
            // Only user drags on a playing video seek; the update task's own setProgress calls
            // arrive with fromTouch false and so do not loop back into seeking.
            if (fromTouch && simpleVideoView.isPlaying()) {
                int totalDuration = simpleVideoView.getDuration();
                // The bar's max is the duration, so its progress is in milliseconds: made a percent
                // first for progressToTimer.
                int currentDuration = Common.progressToTimer(Common.getProgressPercentage(seekBar.getProgress(), totalDuration), totalDuration);
                seekToVideo(currentDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Start Track seekbar to drag
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The timer is paused during a drag so the task does not pull the thumb back to the
        // playing position.
        stopProgressBar();
    }

    /**
     * On Stop Track seekbar from drag
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateProgressBar();
    }

    /**
     * Stop update progress bar
     */
    public void stopProgressBar() {
        if (handler != null && mUpdateTimeTask != null) {
            handler.removeCallbacks(mUpdateTimeTask);
        }
    }

    /**
     * Start updating the progress bar
     */
    public void updateProgressBar() {
        // Removing any pending run first keeps only one update chain queued, even when this is
        // called repeatedly.
        stopProgressBar();
        handler.postDelayed(mUpdateTimeTask, delay);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler();
    int delay = 10; // delay in milliseconds

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                int totalDuration = simpleVideoView.getDuration();
                int currentDuration = simpleVideoView.getCurrentPosition();
                // Updating progress bar
                Common.getProgressPercentage(currentDuration, totalDuration);
                videoProgressBar.setProgress(currentDuration);
                // Running this runnable again after 10 milliseconds
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Re-posts itself even after an exception, so the chain runs until stopProgressBar
            // removes it.
            handler.postDelayed(mUpdateTimeTask, delay);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i("onDestroy", "OnDestroy call for Video:" + pos);
        if (pos >= 0 && getActivity() != null && getActivity() instanceof ImageVideoActivity) {
            ((ImageVideoActivity) getActivity()).removeFragmentFromList(pos);
        }
        if (simpleVideoView != null) {
            stopProgressBar();
            simpleVideoView.stopPlayback();
            simpleVideoView = null;
            filePkg = null;
            fileImgPath = null;
            ivPlayPause = null;
            tvTotalDuration = null;
            tvCurrentDuration = null;
            videoProgressBar = null;
            // stopProgressBar checks for null, so it can still be called after this point without
            // throwing.
            handler = null;
            mUpdateTimeTask = null;
        }
        super.onDestroy();
    }
}
