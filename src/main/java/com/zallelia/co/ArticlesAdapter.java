/*
 * Binds a list of Article objects to item_article rows in a RecyclerView. For each row,
 * onBindViewHolder walks slot numbers 1 to 5, looks up the article's section with that number and
 * passes it, or null, to bindSection. bindSection then sets or hides that slot's text views
 * through showText and loads its image with Glide. The holder keeps each kind of view in a
 * five-element array, so slot n uses index n minus 1. The list is shared with the caller and
 * replaced in place by updateArticleList.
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

import java.util.List;

/**
 * One published article per row. The row has fixed slots for sections 1 to 5; each section goes
 * to the slot of its section_number, and a slot or view with nothing to show is hidden.
 */
public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.ArticleViewHolder> {

    /**
     * Must equal the length of the holder's view arrays, since bindSection indexes them with
     * number minus 1.
     */
    private static final int SECTION_SLOTS = 5;

    private Context context;
    private List<Article> articleList;

    /**
     * The list is kept by reference. updateArticleList clears and refills this same object, so
     * MainActivity.articleList sees the loaded articles.
     */
    public ArticlesAdapter(Context context, List<Article> articleList) {
        this.context = context;
        this.articleList = articleList;
    }

    /**
     * Clearing first makes the refill replace the rows rather than append to them.
     * notifyDataSetChanged redraws every row because no per-item change is tracked.
     */
    public void updateArticleList(List<Article> articles) {
        articleList.clear();
        articleList.addAll(articles);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        Article article = articleList.get(position);
        // Holders are recycled, so every slot is set or hidden on each bind.
        for (int number = 1; number <= SECTION_SLOTS; number++) {
            bindSection(holder, number, findSection(article, number));
        }
        showText(holder.contact, article.getContact());
        showText(holder.contact1, article.getContact1());
    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    /**
     * Returns the first section with this number, so when two share a number only the earlier one
     * is shown. Returns null when none matches, including for an empty section list.
     */
    private ArticleSection findSection(Article article, int number) {
        for (ArticleSection section : article.getSections()) {
            if (section.getSectionNumber() == number) return section;
        }
        return null;
    }

    /**
     * A missing section hides its whole slot. Sections 2, 4 and 5 have their image inside a
     * layout, which is what gets hidden for them.
     */
    private void bindSection(ArticleViewHolder holder, int number, ArticleSection section) {
        // Section 3, for example, uses titles[2], descriptions[2], notes[2], images[2] and
        // imageLayouts[2].
        int slot = number - 1;
        showText(holder.titles[slot], section != null ? section.getTitle() : null);
        showText(holder.descriptions[slot], section != null ? section.getDescription() : null);
        showText(holder.notes[slot], section != null ? section.getNote() : null);
        // Falls back to the ImageView itself when the slot's layout entry is null.
        View imageContainer = holder.imageLayouts[slot] != null ? holder.imageLayouts[slot] : holder.images[slot];
        // A null section yields an empty URL and takes the hide branch. A present section is also
        // hidden when Config.getArticleImageUrl returns an empty string.
        String imageUrl = section != null ? Config.getArticleImageUrl(context, section.getImage()) : "";
        if (imageUrl.isEmpty()) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            // The drawable load shows while fetching and error shows on failure. Glide always
            // loads into the ImageView, even when the view being made visible is its layout.
            Glide.with(context).load(imageUrl).placeholder(R.drawable.load).error(R.drawable.error).into(holder.images[slot]);
        }
    }

    /**
     * Empty text and the literal text "null" count as nothing to show.
     */
    private void showText(TextView view, String text) {
        // Whitespace-only text such as "  " is hidden. The "null" match is exact, so "NULL" would
        // be shown as text.
        if (text == null || text.trim().isEmpty() || text.equals("null")) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view once per inflated row, so binding only reads the arrays.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView[] titles, descriptions, notes;
        ImageView[] images;
        View[] imageLayouts;
        TextView contact, contact1;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titles = new TextView[] {
                    itemView.findViewById(R.id.title1), itemView.findViewById(R.id.title2), itemView.findViewById(R.id.title3),
                    itemView.findViewById(R.id.title4), itemView.findViewById(R.id.title5) };
            descriptions = new TextView[] {
                    itemView.findViewById(R.id.description1), itemView.findViewById(R.id.description2), itemView.findViewById(R.id.description3),
                    itemView.findViewById(R.id.description4), itemView.findViewById(R.id.description5) };
            notes = new TextView[] {
                    itemView.findViewById(R.id.note1), itemView.findViewById(R.id.note2), itemView.findViewById(R.id.note3),
                    itemView.findViewById(R.id.note4), itemView.findViewById(R.id.note5) };
            images = new ImageView[] {
                    itemView.findViewById(R.id.image1), itemView.findViewById(R.id.image2), itemView.findViewById(R.id.image3),
                    itemView.findViewById(R.id.image4), itemView.findViewById(R.id.image5) };
            // Sections 1 and 3 have no image layout.
            imageLayouts = new View[] {
                    null, itemView.findViewById(R.id.image_layout2), null,
                    itemView.findViewById(R.id.image_layout4), itemView.findViewById(R.id.image_layout5) };
            // The contacts sit outside the section slots and are bound with showText after the
            // five slots in onBindViewHolder.
            contact = itemView.findViewById(R.id.contact);
            contact1 = itemView.findViewById(R.id.contact1);
        }
    }
}
