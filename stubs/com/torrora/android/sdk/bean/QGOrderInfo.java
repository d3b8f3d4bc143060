// Stand-in for the game SDK's order bean, which is not served here.
package com.torrora.android.sdk.bean;

/**
 * A plain holder of an order's values, of which QuickGameManager.pay reads only the amount and the
 * subject.
 */
public class QGOrderInfo {

    private double amount;
    private String orderSubject;
    private String productOrderId;
    private String callbackURL;
    private String suggestCurrency;
    private String goodsId;
    private String skuType;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }
}
