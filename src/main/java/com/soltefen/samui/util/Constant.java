/*
 * Lists the seven order state names as string constants.
 */
package com.soltefen.samui.util;

public class Constant {

  public static final String[] ORDER_STATES = {
      "paying", "preparing", "producing", "delivering", "refunding", "completed", "canceled"
  };

}
