/*
 * Process-wide counter of how deeply table-row screens are nested. Both row activities raise it in
 * onCreate and compare it with 1 to choose between saving the whole table section and caching the
 * row under the level number. Decreasing never goes below 0, and reset returns the counter to 0.
 */
package com.solmerel.edc.newclient.widget.table;

import com.galnevan.library.log.LogUtil;

public class TableIdManager {
  /**
   * Shared static state starting at 0, so the first row screen opened runs at level 1.
   */
  private static int currentLevel = 0;

  public static synchronized void levelIncrease() {
    currentLevel++;
    LogUtil.Event("levelIncrease:".concat(String.valueOf(currentLevel)));
  }

  public static synchronized void levelDecrease() {
    currentLevel--;
    // Clamps at zero. Decreasing from 0 stays 0 instead of going to -1.
    if (currentLevel < 0)
      currentLevel = 0; 
    LogUtil.Event("levelDecrease :".concat(String.valueOf(currentLevel)));
  }

  public static int getCurrentLevel() {
    return currentLevel;
  }

  public static void levelReset() {
    currentLevel = 0;
  }
}
