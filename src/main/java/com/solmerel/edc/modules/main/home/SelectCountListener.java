/*
 * Callback that receives how many patients are selected after each change.
 */
package com.solmerel.edc.modules.main.home;

/**
 *
 * @description   选择个数监听
 */
public interface SelectCountListener {

    void onSelectedChange(int selectedCount);

}
