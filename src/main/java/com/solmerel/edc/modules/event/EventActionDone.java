/*
 * Has no fields; an instance carries meaning only through its type.
 */
package com.solmerel.edc.modules.event;

public class EventActionDone {

    public EventActionDone() {

    }
}
