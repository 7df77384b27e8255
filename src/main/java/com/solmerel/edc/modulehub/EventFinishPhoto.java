/*
 * Carries a finish flag on EventBus. ModeChoseActivity posts it with true after opening
 * MainActivity.
 */
package com.solmerel.edc.modulehub;

public class EventFinishPhoto {
    private boolean finish;

    public EventFinishPhoto(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
