/*
 * Shows the file-limit toast when FileCheckTask rejects the video. It runs through the activity's
 * handler rather than on the worker thread.
 */
package org.cyritra.photo.activity;

import android.widget.Toast;

import org.cyritra.bloc.R;
import org.cyritra.bloc.utils.ResUtil;

class FileLimitToast implements Runnable {
    final FileCheckTask task;

    FileLimitToast(FileCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The resource id is resolved through ResUtil before the string is fetched, and the
        // activity is reached through the task that posted this toast.
        Toast.makeText(this.task.activity, this.task.activity.getResources().getString(ResUtil.getId(this.task.activity, R.string.bloc_file_limit)), Toast.LENGTH_SHORT).show();
    }
}
