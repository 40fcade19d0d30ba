/*
 * Binds ReferMessage objects to rows through the generated ItemRefermessageBinding. Each holder
 * keeps its binding, so onBindViewHolder sets the title, message and converted time with no view
 * lookups. The list is read by position and never copied, so it must change only on the main
 * thread and be followed by a notify call.
 */
package com.zallelia.co;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallelia.co.databinding.ItemRefermessageBinding;

import java.util.List;

/**
 * Shows the referral messages, one item_refermessage row each. The list is the fragment's own, so
 * its changes show after notifyDataSetChanged.
 */
public class ReferMessageAdapter extends RecyclerView.Adapter<ReferMessageAdapter.MessageViewHolder> {

    private final List<ReferMessage> messageList;

    public ReferMessageAdapter(List<ReferMessage> messageList) {
        this.messageList = messageList;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves adding the row to RecyclerView, while parent still supplies the
        // row's layout params.
        return new MessageViewHolder(ItemRefermessageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        ReferMessage message = messageList.get(position);
        holder.binding.messageTitle.setText(message.getTitle());
        holder.binding.message.setText(message.getMessage());
        holder.binding.messageTime.setText(TimeUtils.convertToLocalTime(message.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final ItemRefermessageBinding binding;

        MessageViewHolder(ItemRefermessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
