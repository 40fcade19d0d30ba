/*
 * Holds a category's id, name, price bounds and product list, all set once by the constructor.
 * getPriceRange turns the two text bounds into display text.
 */
package com.zallelia.co;

import java.util.List;

public class Category {
    private int id;
    private String name;
    private String minPrice;
    private String maxPrice;
    private List<Product> products;

    public Category(int id, String name, String minPrice, String maxPrice, List<Product> products) {
        this.id = id;
        this.name = name;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.products = products;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public List<Product> getProducts() { return products; }

    // "$10 - $50", or one price when both ends agree or only one is known; "" when neither is.
    public String getPriceRange() {
        // For example, min "20" and max "20" both count as present but fail the inequality below,
        // so the result is "$20".
        boolean hasMin = minPrice != null && !minPrice.isEmpty() && !minPrice.equals("null");
        boolean hasMax = maxPrice != null && !maxPrice.isEmpty() && !maxPrice.equals("null");
        // The bounds are compared as strings, so "10" and "10.00" count as different and give "$10
        // - $10.00".
        if (hasMin && hasMax && !minPrice.equals(maxPrice)) return "$" + minPrice + " - $" + maxPrice;
        if (hasMin) return "$" + minPrice;
        if (hasMax) return "$" + maxPrice;
        return "";
    }
}
