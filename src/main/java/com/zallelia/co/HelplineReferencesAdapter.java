/*
 * Shows a list of helpline entries in two row layouts, one for customer-service sections and one
 * for references, and opens an entry's link when its label is tapped. getItemViewType matches the
 * item's section name against a fixed set of names, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then routes each holder to the binder for its class. Both binders fill
 * up to four title/link slots in the same way, and openLink turns a tapped URL into a view intent.
 * updateData replaces the backing list and redraws every row.
 */
package com.zallelia.co;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HelplineReferencesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps the caller's list object and reads it for each count and bind, so changes
     * to that list appear only after a notify call such as the one in updateData.
     */
    private List<HelplineItem> items;
    /**
     * getItemViewType returns these two codes and onCreateViewHolder switches on them; the only
     * requirement is that they differ.
     */
    private static final int TYPE_CUSTOMER_SERVICE = 0;
    private static final int TYPE_REFERENCE = 1;

    public HelplineReferencesAdapter(List<HelplineItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView passes a position between 0 and getItemCount() - 1, so the lookup stays in
        // range for the current list.
        HelplineItem item = items.get(position);
        String section = item.getSection();

        // A null section never reaches the name check and counts as a reference row, like any name
        // not in the set.
        if (section != null && isCustomerServiceSection(section)) {
            return TYPE_CUSTOMER_SERVICE;
        } else {
            return TYPE_REFERENCE;
        }
    }

    private boolean isCustomerServiceSection(String section) {
        // Liiskan section names-ka customer service
        String[] customerServiceSections = {
                "Customer Service",
                "Customer Services",
                "Customer Support",
                "Support",
                "Services",
                "Help",
                "Contact",
                "Helpline"
        };

        // Each name is compared as a whole string, ignoring case, so "HELP" matches "Help" but
        // "Help Desk" matches nothing and becomes a reference row.
        for (String sectionName : customerServiceSections) {
            if (section.equalsIgnoreCase(sectionName)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // onCreateViewHolder receives only the codes that getItemViewType returned, but any other
        // code also falls through to the reference layout.
        switch (viewType) {
            case TYPE_CUSTOMER_SERVICE:
                View customerView = inflater.inflate(R.layout.item_customer_services, parent, false);
                return new CustomerServiceViewHolder(customerView);

            case TYPE_REFERENCE:
            default:
                View referenceView = inflater.inflate(R.layout.item_referances, parent, false);
                return new ReferenceViewHolder(referenceView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HelplineItem item = items.get(position);

        // The holder's class follows from the view type it was created for, so the instanceof
        // check picks the same binder that the type check would.
        if (holder instanceof CustomerServiceViewHolder) {
            bindCustomerServiceItem((CustomerServiceViewHolder) holder, item);
        } else if (holder instanceof ReferenceViewHolder) {
            bindReferenceItem((ReferenceViewHolder) holder, item);
        }
    }

    /**
     * RecyclerView reuses holders, so each view is set to VISIBLE or GONE on every bind. If a
     * branch left a view untouched, a reused row would keep the previous item's text or
     * visibility.
     */
    private void bindCustomerServiceItem(CustomerServiceViewHolder holder, HelplineItem item) {
        // Section name (TextView: tv_section)
        if (item.getSection() != null && !item.getSection().isEmpty()) {
            holder.tvSection.setText(item.getSection());
            holder.tvSection.setVisibility(View.VISIBLE);
        } else {
            // An empty or null section hides the header instead of showing a blank line.
            holder.tvSection.setVisibility(View.GONE);
        }

        // Link 1 (TextView: link_title1)
        if (item.getLinkUrl1() != null && !item.getLinkUrl1().isEmpty() && !item.getLinkUrl1().equals("null")) {
            // A slot counts as present only when its URL is not null, not empty and not the
            // literal text "null". The label falls back to "Open", so a URL with no link title
            // still gets a tappable view.
            String linkTitle1 = (item.getLinkTitle1() != null && !item.getLinkTitle1().isEmpty())
                    ? item.getLinkTitle1()
                    : "Open";
            holder.linkTitle1.setText(linkTitle1);
            // The click listener reads the URL from the captured item when the label is tapped. It
            // is set only for shown slots; a hidden slot keeps its old listener, but a GONE view
            // gets no clicks.
            holder.linkTitle1.setVisibility(View.VISIBLE);

            // Set click listener for Link 1
            holder.linkTitle1.setOnClickListener(v -> openLink(v, item.getLinkUrl1()));

            // Title 1
            if (item.getTitle1() != null && !item.getTitle1().isEmpty()) {
                // A title is shown only inside a present link slot. For example, title1 "Police"
                // with linkUrl1 "null" hides both views.
                holder.title1.setText(item.getTitle1());
                holder.title1.setVisibility(View.VISIBLE);
            } else {
                holder.title1.setVisibility(View.GONE);
            }
        } else {
            // Without a URL both views of the slot are hidden, whatever the title holds.
            holder.title1.setVisibility(View.GONE);
            holder.linkTitle1.setVisibility(View.GONE);
        }

        // Link 2 (TextView: link_title2)
        if (item.getLinkUrl2() != null && !item.getLinkUrl2().isEmpty() && !item.getLinkUrl2().equals("null")) {
            // Slot 2 follows the same URL, label and title rules as slot 1, using the second set
            // of item fields and views.
            String linkTitle2 = (item.getLinkTitle2() != null && !item.getLinkTitle2().isEmpty())
                    ? item.getLinkTitle2()
                    : "Open";
            holder.linkTitle2.setText(linkTitle2);
            holder.linkTitle2.setVisibility(View.VISIBLE);

            // Set click listener for Link 2
            holder.linkTitle2.setOnClickListener(v -> openLink(v, item.getLinkUrl2()));

            // Title 2
            if (item.getTitle2() != null && !item.getTitle2().isEmpty()) {
                holder.title2.setText(item.getTitle2());
                holder.title2.setVisibility(View.VISIBLE);
            } else {
                holder.title2.setVisibility(View.GONE);
            }
        } else {
            holder.title2.setVisibility(View.GONE);
            holder.linkTitle2.setVisibility(View.GONE);
        }

        // Link 3 (TextView: link_title3)
        if (item.getLinkUrl3() != null && !item.getLinkUrl3().isEmpty() && !item.getLinkUrl3().equals("null")) {
            // Slot 3 repeats the slot 1 rules with the third set of item fields.
            String linkTitle3 = (item.getLinkTitle3() != null && !item.getLinkTitle3().isEmpty())
                    ? item.getLinkTitle3()
                    : "Open";
            holder.linkTitle3.setText(linkTitle3);
            holder.linkTitle3.setVisibility(View.VISIBLE);

            // Set click listener for Link 3
            holder.linkTitle3.setOnClickListener(v -> openLink(v, item.getLinkUrl3()));

            // Title 3
            if (item.getTitle3() != null && !item.getTitle3().isEmpty()) {
                holder.title3.setText(item.getTitle3());
                holder.title3.setVisibility(View.VISIBLE);
            } else {
                holder.title3.setVisibility(View.GONE);
            }
        } else {
            holder.title3.setVisibility(View.GONE);
            holder.linkTitle3.setVisibility(View.GONE);
        }

        // Link 4 (TextView: link_title4)
        if (item.getLinkUrl4() != null && !item.getLinkUrl4().isEmpty() && !item.getLinkUrl4().equals("null")) {
            // Slot 4 repeats the slot 1 rules with the fourth set of item fields.
            String linkTitle4 = (item.getLinkTitle4() != null && !item.getLinkTitle4().isEmpty())
                    ? item.getLinkTitle4()
                    : "Open";
            holder.linkTitle4.setText(linkTitle4);
            holder.linkTitle4.setVisibility(View.VISIBLE);

            // Set click listener for Link 4
            holder.linkTitle4.setOnClickListener(v -> openLink(v, item.getLinkUrl4()));

            // Title 4
            if (item.getTitle4() != null && !item.getTitle4().isEmpty()) {
                holder.title4.setText(item.getTitle4());
                holder.title4.setVisibility(View.VISIBLE);
            } else {
                holder.title4.setVisibility(View.GONE);
            }
        } else {
            holder.title4.setVisibility(View.GONE);
            holder.linkTitle4.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a reference row with the same section and four-slot rules as bindCustomerServiceItem,
     * but writes into the reference layout's views.
     */
    private void bindReferenceItem(ReferenceViewHolder holder, HelplineItem item) {
        // Section name (TextView: reftv_section)
        if (item.getSection() != null && !item.getSection().isEmpty()) {
            holder.reftvSection.setText(item.getSection());
            holder.reftvSection.setVisibility(View.VISIBLE);
        } else {
            holder.reftvSection.setVisibility(View.GONE);
        }

        // Link 1 (TextView: reflink_title1)
        if (item.getLinkUrl1() != null && !item.getLinkUrl1().isEmpty() && !item.getLinkUrl1().equals("null")) {
            // As in the customer-service binder, a URL counts only when it is not null, not empty
            // and not "null", and an empty link title falls back to "Open".
            String linkTitle1 = (item.getLinkTitle1() != null && !item.getLinkTitle1().isEmpty())
                    ? item.getLinkTitle1()
                    : "Open";
            holder.reflinkTitle1.setText(linkTitle1);
            holder.reflinkTitle1.setVisibility(View.VISIBLE);

            // Set click listener for Link 1
            holder.reflinkTitle1.setOnClickListener(v -> openLink(v, item.getLinkUrl1()));

            // Title 1
            if (item.getTitle1() != null && !item.getTitle1().isEmpty()) {
                holder.reftitle1.setText(item.getTitle1());
                holder.reftitle1.setVisibility(View.VISIBLE);
            } else {
                holder.reftitle1.setVisibility(View.GONE);
            }
        } else {
            // Hiding both views here clears a slot that a reused holder may have shown for an
            // earlier item.
            holder.reftitle1.setVisibility(View.GONE);
            holder.reflinkTitle1.setVisibility(View.GONE);
        }

        // Link 2 (TextView: reflink_title2)
        if (item.getLinkUrl2() != null && !item.getLinkUrl2().isEmpty() && !item.getLinkUrl2().equals("null")) {
            String linkTitle2 = (item.getLinkTitle2() != null && !item.getLinkTitle2().isEmpty())
                    ? item.getLinkTitle2()
                    : "Open";
            holder.reflinkTitle2.setText(linkTitle2);
            holder.reflinkTitle2.setVisibility(View.VISIBLE);

            // Set click listener for Link 2
            holder.reflinkTitle2.setOnClickListener(v -> openLink(v, item.getLinkUrl2()));

            // Title 2
            if (item.getTitle2() != null && !item.getTitle2().isEmpty()) {
                holder.reftitle2.setText(item.getTitle2());
                holder.reftitle2.setVisibility(View.VISIBLE);
            } else {
                holder.reftitle2.setVisibility(View.GONE);
            }
        } else {
            holder.reftitle2.setVisibility(View.GONE);
            holder.reflinkTitle2.setVisibility(View.GONE);
        }

        // Link 3 (TextView: reflink_title3)
        if (item.getLinkUrl3() != null && !item.getLinkUrl3().isEmpty() && !item.getLinkUrl3().equals("null")) {
            String linkTitle3 = (item.getLinkTitle3() != null && !item.getLinkTitle3().isEmpty())
                    ? item.getLinkTitle3()
                    : "Open";
            holder.reflinkTitle3.setText(linkTitle3);
            holder.reflinkTitle3.setVisibility(View.VISIBLE);

            // Set click listener for Link 3
            holder.reflinkTitle3.setOnClickListener(v -> openLink(v, item.getLinkUrl3()));

            // Title 3
            if (item.getTitle3() != null && !item.getTitle3().isEmpty()) {
                holder.reftitle3.setText(item.getTitle3());
                holder.reftitle3.setVisibility(View.VISIBLE);
            } else {
                holder.reftitle3.setVisibility(View.GONE);
            }
        } else {
            holder.reftitle3.setVisibility(View.GONE);
            holder.reflinkTitle3.setVisibility(View.GONE);
        }

        // Link 4 (TextView: reflink_title4)
        if (item.getLinkUrl4() != null && !item.getLinkUrl4().isEmpty() && !item.getLinkUrl4().equals("null")) {
            String linkTitle4 = (item.getLinkTitle4() != null && !item.getLinkTitle4().isEmpty())
                    ? item.getLinkTitle4()
                    : "Open";
            holder.reflinkTitle4.setText(linkTitle4);
            holder.reflinkTitle4.setVisibility(View.VISIBLE);

            // Set click listener for Link 4
            holder.reflinkTitle4.setOnClickListener(v -> openLink(v, item.getLinkUrl4()));

            // Title 4
            if (item.getTitle4() != null && !item.getTitle4().isEmpty()) {
                holder.reftitle4.setText(item.getTitle4());
                holder.reftitle4.setVisibility(View.VISIBLE);
            } else {
                holder.reftitle4.setVisibility(View.GONE);
            }
        } else {
            holder.reftitle4.setVisibility(View.GONE);
            holder.reflinkTitle4.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the absence check because the click lambda passes the item's current URL at tap
     * time, which is read after binding.
     */
    private void openLink(View view, String linkUrl) {
        if (linkUrl == null || linkUrl.isEmpty() || linkUrl.equals("null")) {
            return;
        }

        String url = linkUrl;
        try {
            // Hubi in URL-ku uu leeyahay protocol (http/https)
            if (!url.startsWith("http://") && !url.startsWith("https://") &&
                    !url.startsWith("tel:") && !url.startsWith("mailto:")) {
                url = "https://" + url;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The intent is started from the tapped view's context, so the adapter needs no
            // Context of its own.
            view.getContext().startActivity(intent);

        } catch (Exception e) {
            // Any failure to start the activity, such as ActivityNotFoundException when no app
            // handles the URI, is printed and the tap does nothing.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the current list, which is the one updateData last set.
        return items.size();
    }

    // ---------------- Customer Service ViewHolder ----------------
    public static class CustomerServiceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder finds these views once, when it is created, so binding avoids repeated
         * lookups. The binders use the fields without null checks, so item_customer_services must
         * contain every one of these IDs.
         */
        TextView tvSection, title1, title2, title3, title4;
        TextView linkTitle1, linkTitle2, linkTitle3, linkTitle4;

        public CustomerServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSection = itemView.findViewById(R.id.tv_section);
            title1 = itemView.findViewById(R.id.title1);
            title2 = itemView.findViewById(R.id.title2);
            title3 = itemView.findViewById(R.id.title3);
            title4 = itemView.findViewById(R.id.title4);
            linkTitle1 = itemView.findViewById(R.id.link_title1);
            linkTitle2 = itemView.findViewById(R.id.link_title2);
            linkTitle3 = itemView.findViewById(R.id.link_title3);
            linkTitle4 = itemView.findViewById(R.id.link_title4);
        }
    }

    // ---------------- Reference ViewHolder ----------------
    public static class ReferenceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the reference layout's views, found once per holder. item_referances must contain
         * each of these IDs, because bindReferenceItem uses them without null checks.
         */
        TextView reftvSection, reftitle1, reftitle2, reftitle3, reftitle4;
        TextView reflinkTitle1, reflinkTitle2, reflinkTitle3, reflinkTitle4;

        public ReferenceViewHolder(@NonNull View itemView) {
            super(itemView);
            reftvSection = itemView.findViewById(R.id.reftv_section);
            reftitle1 = itemView.findViewById(R.id.reftitle1);
            reftitle2 = itemView.findViewById(R.id.reftitle2);
            reftitle3 = itemView.findViewById(R.id.reftitle3);
            reftitle4 = itemView.findViewById(R.id.reftitle4);
            reflinkTitle1 = itemView.findViewById(R.id.reflink_title1);
            reflinkTitle2 = itemView.findViewById(R.id.reflink_title2);
            reflinkTitle3 = itemView.findViewById(R.id.reflink_title3);
            reflinkTitle4 = itemView.findViewById(R.id.reflink_title4);
        }
    }

    // Dataset update helper
    public void updateData(List<HelplineItem> newItems) {
        // Swaps in the new list object, and notifyDataSetChanged makes RecyclerView recount and
        // rebind every visible row.
        this.items = newItems;
        notifyDataSetChanged();
    }
}
