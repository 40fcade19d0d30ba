/*
 * Binds Order objects to item_order rows. onBindViewHolder formats each field into a labelled
 * string and has Glide load the product image URL built by Config. The list is shared with the
 * caller and changed only through updateOrderList, which replaces its contents in place and
 * redraws all rows.
 */
package com.zallelia.co;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Shows the user's orders, one item_order row each.
 */
public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {

    private Context context;
    private List<Order> orderList;

    /**
     * The list is kept by reference. updateOrderList clears and refills this same object, so
     * OrderActivity.orderList reflects what is shown.
     */
    public OrdersAdapter(Context context, List<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        Order order = orderList.get(position);

        // Labels are plain concatenation, so a null orderId shows as "Order ID: null", and a price
        // of "12.5" shows as "Price: $12.5" with no number formatting.
        holder.orderId.setText("Order ID: " + order.getOrderId());
        holder.orderDate.setText(TimeUtils.convertToLocalTime(order.getCreatedAt()));
        holder.orderStatus.setText("Status: " + order.getOrderStatus());
        holder.price.setText("Price: $" + order.getPrice());
        holder.quantity.setText("Quantity: " + order.getQuantity());
        holder.totalPrice.setText("Total Price: $" + order.getTotalPrice());
        holder.profit.setText("Profit: $" + order.getProfit());

        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so rows
        // scrolled back into view need no new download. centerCrop fills the view and cuts the
        // edges of images with another aspect ratio.
        Glide.with(context)
                .load(Config.getProductImageUrl(context, order.getProductImage()))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.load)
                        .error(R.drawable.error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop())
                .into(holder.productImage);
    }

    @Override
    public int getItemCount() {
        // A null list given to the constructor shows no rows instead of throwing.
        return orderList != null ? orderList.size() : 0;
    }

    public void updateOrderList(List<Order> newOrderList) {
        // With a null stored list nothing is changed or redrawn. A null newOrderList just empties
        // the rows.
        if (this.orderList != null) {
            this.orderList.clear();
            if (newOrderList != null) {
                this.orderList.addAll(newOrderList);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up every view once per inflated row, so binding only sets values.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView orderId;
        TextView orderDate;
        TextView orderStatus;
        TextView price;
        TextView quantity;
        TextView totalPrice;
        TextView profit;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.productImage);
            orderId = itemView.findViewById(R.id.orderId);
            orderDate = itemView.findViewById(R.id.orderDate);
            orderStatus = itemView.findViewById(R.id.orderStatus);
            price = itemView.findViewById(R.id.price);
            quantity = itemView.findViewById(R.id.quantity);
            totalPrice = itemView.findViewById(R.id.totalPrice);
            profit = itemView.findViewById(R.id.profit);
        }
    }
}
