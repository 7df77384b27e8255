/*
 * Contract for converting a response string into an instance of a caller-chosen class.
 */
package com.solmerel.edc.http.result;

public interface IResultResolver {

    <T> T transform(String data,Class<T> type);
}
