/*
 * Declares an empty class with no members in the automatic package.
 */
package com.solmerel.edc.newclient.related.automatic;

public class package_info {
}
