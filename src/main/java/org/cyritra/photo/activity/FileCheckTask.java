/*
 * Runs on a worker thread started by the confirm button and checks the chosen video's file size
 * and duration. It then posts exactly one of two tasks to the activity's handler: a toast that
 * rejects the video, or returning the video as the result.
 */
package org.cyritra.photo.activity;

import java.io.File;

import org.cyritra.bloc.usercenter.util.ChannelConfig;

class FileCheckTask implements Runnable {
    final ThumbSelectActivity activity;

    FileCheckTask(ThumbSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Size and duration are both read from selectedVideo, which onClick has already checked is
        // not null.
        double size = ChannelConfig.getFileSize(new File(activity.selectedVideo.getPath()));
        // Reject videos that exceed the size or duration limit.
        if (size > 100 || activity.selectedVideo.getDuration() > 600000) {
            activity.handler.post(new FileLimitToast(this));
            return;
        }
        // This is reached only when neither limit is exceeded.
        activity.handler.post(new ReturnResultTask(this));
    }
}
