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
        // Shows the prompt (or "已经是最新版本") for the result, then makes the row clickable again.
        task.activity.updateManager.handleVersionCheck(task.activity.hasUpdate, true);
        task.activity.versionUpdateLayout.setClickable(true);
    }
}
