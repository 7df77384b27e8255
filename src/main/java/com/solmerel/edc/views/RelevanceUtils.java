/*
 * Declares an empty public class with no fields or methods.
 */
package com.solmerel.edc.views;

public class RelevanceUtils {
}
