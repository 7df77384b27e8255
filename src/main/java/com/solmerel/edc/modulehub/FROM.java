/*
 * Names the screen that launched another, passed as the "tag_from" extra. ModeChoseActivity reads
 * it to choose result codes and the back behaviour.
 */
package com.solmerel.edc.modulehub;

import java.io.Serializable;

public enum FROM implements Serializable{
    NONE,
    LOGIN,
    HOME_CRF,
    HOME_DATA_SOURCE,
    STUDY_LIST,
    NOTIFICATION,
    CHOSE_CENTER
}
