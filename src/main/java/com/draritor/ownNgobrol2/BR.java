/*
 * Data-binding variable identifiers: _all is zero, and each named variable gets the next integer.
 */
package com.draritor.ownNgobrol2;

public class BR {
  public static final int _all = 0;
  public static final int history = 1;
  public static final int paymentType = 2;
  public static final int vmHistory = 3;
  public static final int vmPayment = 4;
}
