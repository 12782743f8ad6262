/*
 * Plain data holder for one payable product, with cost kept as an integer and amount and currency
 * kept as strings.
 */
package com.mirazo.tvremotecontrol.widget;

/**
 * One product offered for payment.
 */
public class PayItem {
    public int itemId;
    public int productId;
    public String productName;
    public int cost;
    public String amount;
    public String currency;
    public String cardMode;
}
