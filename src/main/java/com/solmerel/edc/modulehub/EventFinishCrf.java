/*
 * Carries a finish flag on EventBus. ModeChoseActivity posts it with true after opening
 * MainPhotoActivity.
 */
package com.solmerel.edc.modulehub;

public class EventFinishCrf {
    private boolean finish;

    public EventFinishCrf(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
