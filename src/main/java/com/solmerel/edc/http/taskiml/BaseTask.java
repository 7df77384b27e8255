/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.solmerel.edc.http.taskiml;

public abstract class BaseTask {


}
