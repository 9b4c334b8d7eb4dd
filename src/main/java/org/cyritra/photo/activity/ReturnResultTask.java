/*
 * Posted by FileCheckTask after a video passes both limits. It returns that video through
 * returnResult.
 */
package org.cyritra.photo.activity;

class ReturnResultTask implements Runnable {
    final FileCheckTask task;

    ReturnResultTask(FileCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.returnResult();
    }
}
