/*
 * Lets a widget receive the ISetHub that classifies and records it.
 */
package com.solmerel.edc.newclient.related.automatic;

public interface IHubWidget {
    void setHub(ISetHub hub);
}
