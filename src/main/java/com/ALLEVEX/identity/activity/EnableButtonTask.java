package com.ALLEVEX.identity.activity;

/**
 * Runnable to enable check button.
 */
class EnableButtonTask implements Runnable {
    
    final VersionCheckTask task;
    
    EnableButtonTask(VersionCheckTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // Runs the version check first, then makes the button clickable again.
        task.activity.versionChecker.checkVersion(task.activity.versionUrl, true);
        task.activity.checkButton.setClickable(true);
    }
}
