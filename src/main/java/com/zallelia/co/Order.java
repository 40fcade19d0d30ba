/*
 * Holds one order as values set once by the constructor. Amounts other than quantity are kept as
 * text. OrdersAdapter reads them through the getters to build each row's labels.
 */
package com.zallelia.co;

public class Order {
    private int id;
    private String orderId;
    private String userId;
    private String productId;
    private String productImage;
    private String price;
    /**
     * Only quantity is numeric. price, totalPrice and profit keep the text given, so nothing here
     * ties the total to price times quantity.
     */
    private int quantity;
    private String totalPrice;
    private String profit;
    private String orderStatus;
    private String createdAt;
    private String updatedAt;

    /**
     * Most parameters are Strings in a fixed order, so swapping two of them, such as price and
     * profit, still compiles but mislabels the data.
     */
    public Order(int id, String orderId, String userId, String productId, String productImage, String price,
                 int quantity, String totalPrice, String profit, String orderStatus, String createdAt, String updatedAt) {
        this.id = id;
        this.orderId = orderId;
        this.userId = userId;
        this.productId = productId;
        this.productImage = productImage;
        this.price = price;
        this.quantity = quantity;
        this.totalPrice = totalPrice;
        this.profit = profit;
        this.orderStatus = orderStatus;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getOrderId() { return orderId; }
    public String getProductImage() { return productImage; }
    public String getPrice() { return price; }
    public int getQuantity() { return quantity; }
    public String getTotalPrice() { return totalPrice; }
    public String getProfit() { return profit; }
    public String getOrderStatus() { return orderStatus; }
    public String getCreatedAt() { return createdAt; }
}
