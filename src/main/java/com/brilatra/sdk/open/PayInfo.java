package com.brilatra.sdk.open;

import java.io.Serializable;

/**
 * One purchase the game asks for: its own order id, the product and the price in fen.
 */
public class PayInfo implements Serializable {
    private String cpOrderId;
    private String productName;
    /**
     * In fen, so 6 yuan is 600. As an int it holds no fractions.
     */
    private int price;
    private String extra;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
