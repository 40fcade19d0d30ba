/*
 * Holds one product's values, all set once by the constructor, with price and profit kept as text.
 * percentValue and the timestamps have no getters.
 */
package com.zallelia.co;

public class Product {
    private int id;
    private String productId;
    private String name;
    private String price;
    private String profit;
    private String image;
    private String percentValue;
    private String details;
    private String createdAt;
    private String updatedAt;

    /**
     * Most parameters are Strings in a fixed order, so swapping two of them, such as price and
     * profit, compiles but mislabels the data.
     */
    public Product(int id, String productId, String name, String price, String profit, String image,
                   String percentValue, String details, String createdAt, String updatedAt) {
        this.id = id;
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.profit = profit;
        this.image = image;
        this.percentValue = percentValue;
        this.details = details;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() { return id; }
    public String getProductId() { return productId; }
    public String getName() { return name; }
    public String getPrice() { return price; }
    public String getProfit() { return profit; }
    public String getImage() { return image; }
    public String getDetails() { return details; }
}
