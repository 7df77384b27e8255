/*
 * Callback for a tap on a table row's detail, given the row's position.
 */
package com.solmerel.edc.newclient.widget.table;

public abstract interface TableDetailClickListener{

public abstract void clickDetail(int position);
}
