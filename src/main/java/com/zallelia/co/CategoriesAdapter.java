/*
 * Feeds a list of categories into a RecyclerView. Each row shows a category's name and price range
 * and, when the category has products, a nested vertical list driven by its own ProductsAdapter.
 * Tapping a product inside a row and tapping the row's see-all button both open ProductActivity
 * for the whole category, passing its id and name as extras. The adapter keeps the caller's list
 * object, and updateCategoryList refills it in place, so a caller holding the same list sees the
 * new contents.
 */
package com.zallelia.co;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * This is the same List instance the caller passed in. When it is null, updateCategoryList
     * does nothing and getItemCount reports zero rows.
     */
    private List<Category> categoryList;

    public CategoriesAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets the right layout params, but with
        // attachToRoot false, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category category = categoryList.get(position);

        // Set category name and price range
        holder.categoryName.setText(category.getName());
        holder.categoryPriceRange.setText(category.getPriceRange());

        // Setup products RecyclerView
        List<Product> productsToShow = category.getProducts();

        // Holders are recycled, so both branches set visibility. Without GONE, a category with no
        // products could still show the previous category's list. Without VISIBLE, a reused row
        // that was hidden earlier would stay hidden.
        if (productsToShow != null && !productsToShow.isEmpty()) {
            // A new ProductsAdapter is built on every bind, so the nested list always matches the
            // category at this position.
            ProductsAdapter productsAdapter = new ProductsAdapter(context, productsToShow);

            // Set click listener for products in the category
            productsAdapter.setOnProductClickListener(new ProductsAdapter.OnProductClickListener() {
                // The clicked product is ignored here; only the enclosing category, captured from
                // this bind, decides what opens.
                @Override
                public void onProductClick(Product product) {
                    // When a product is clicked, open ProductActivity and show products in this category
                    openProductActivity(category);   // Pass category
                }
            });

            holder.productsRecyclerView.setLayoutManager(
                    new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            );
            holder.productsRecyclerView.setAdapter(productsAdapter);
            holder.productsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            holder.productsRecyclerView.setVisibility(View.GONE);
        }

        // See All button opens ProductActivity with this category
        holder.seeAllButton.setOnClickListener(v -> openProductActivity(category));

        // Prevent full item click (so only button/product works)
        holder.itemView.setOnClickListener(null);
        // With no listener and no clickability, taps on empty parts of the row do nothing, so only
        // the button and the nested products respond.
        holder.itemView.setClickable(false);
    }

    // Helper method to open ProductActivity with selected category
    private void openProductActivity(Category category) {
        Intent intent = new Intent(context, ProductActivity.class);
        // ProductActivity has to read these same "category_id" and "category_name" keys.
        intent.putExtra("category_id", category.getId());
        intent.putExtra("category_name", category.getName());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so RecyclerView binds nothing.
        return categoryList != null ? categoryList.size() : 0;
    }

    public void updateCategoryList(List<Category> newCategoryList) {
        if (this.categoryList != null) {
            this.categoryList.clear();
            // A null new list just empties the rows. Otherwise the new list is sorted in place by
            // ascending id before it is copied, so the caller's list is reordered too: ids 3, 1, 2
            // become 1, 2, 3. Integer.compare avoids the overflow that subtracting two ids could
            // cause.
            if (newCategoryList != null) {
                // Sort by ID
                newCategoryList.sort((c1, c2) -> Integer.compare(c1.getId(), c2.getId()));
                this.categoryList.addAll(newCategoryList);
            }
            // notifyDataSetChanged rebinds every row, which also rebuilds each nested product
            // adapter.
            notifyDataSetChanged();
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName, categoryPriceRange, seeAllButton;
        RecyclerView productsRecyclerView;

        /**
         * The four views are looked up once per holder, so onBindViewHolder only fills in content.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
            categoryPriceRange = itemView.findViewById(R.id.categoryPriceRange);
            seeAllButton = itemView.findViewById(R.id.seeAllButton);
            productsRecyclerView = itemView.findViewById(R.id.productsRecyclerView);
        }
    }
}
