package com.zennetro.bralelio_essay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ads.NativeAdCache;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zennetro.bralelio_essay.R;
import com.zennetro.bralelio_essay.history.HistoryItemDetailActivity;

import java.util.List;

import model.HistoryEntry;

/**
 * Rows are either history entries or ad placeholders; isAd() on each entry picks the view type.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HISTORY = 0;
    private static final int VIEW_TYPE_AD = 1;

    /**
     * Kept by reference, not copied; whoever changes this list must notify the adapter.
     */
    private final List<HistoryEntry> historyItemList;
    private final Context context;

    public HistoryAdapter(List<HistoryEntry> historyItemList, Context context) {
        this.historyItemList = historyItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_native_ad, parent, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_historical_item, parent, false);
            return new HistoryItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Get the item at the current position
        HistoryEntry historyItem = historyItemList.get(position);

        // Check if the holder is an instance of HistoryItemViewHolder
        if (holder instanceof HistoryItemViewHolder) {
            // Cast holder to HistoryItemViewHolder
            HistoryItemViewHolder historyViewHolder = (HistoryItemViewHolder) holder;

            // Get the title. If the topic is available, use that; otherwise, use the title.
            String itemTitle = (historyItem.getEssayTopic() != null) ?
                    historyItem.getEssayTopic() :
                    historyItem.getTitle();

            // If the item title is longer than 20 characters, truncate it and append an ellipsis
            if (itemTitle.length() > 20) {
                // Keeps the first 20 characters plus an ellipsis, e.g. a 25-character title shows
                // as 21 characters.
                itemTitle = itemTitle.substring(0, 20) + "\u2026";
            }

            // Set the item title and time to the TextViews in the ViewHolder
            historyViewHolder.titleTextView.setText(itemTitle);
            historyViewHolder.timeTextView.setText(historyItem.getTime());
            historyViewHolder.contentTextView.setText(historyItem.getContent());

            // Set visibility for bookmarkYesBtn and bookmarkNotBtn based on the item's bookmark status
            if (historyItem.isBookmarked()) {
                historyViewHolder.bookmarkYesBtn.setVisibility(View.VISIBLE);
                historyViewHolder.bookmarkNotBtn.setVisibility(View.GONE);
            } else {
                historyViewHolder.bookmarkYesBtn.setVisibility(View.GONE);
                historyViewHolder.bookmarkNotBtn.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof AdViewHolder) {
            // If the holder is an instance of AdViewHolder, handle it

            // Calculate the ad index based on the position: the ad at position 5 is cached under 1,
            // the one at 11 under 2, as HistoryFragment stores them
            int nativeAdIndex = (position + 1) / 6;

            // Retrieve the NativeAd at the calculated index from the cache
            NativeAd nativeAd = (NativeAd) NativeAdCache.nativeAds.get(nativeAdIndex);

            // A null cache entry leaves the template as it was.
            if (nativeAd != null) {
                // Set the NativeAd to the AdViewHolder's template
                ((AdViewHolder) holder).template.setNativeAd(nativeAd);
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = historyItemList.size();
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        HistoryEntry historyItem = historyItemList.get(position);
        if (historyItem.isAd()) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_HISTORY;
        }
    }


    public static class AdViewHolder extends RecyclerView.ViewHolder {
        TemplateView template;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            template = itemView.findViewById(R.id.my_template);
        }
    }
    /**
     * Not static, because click handlers need the adapter's list, context and notifyItemChanged.
     */
    public class HistoryItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView timeTextView;
        public TextView contentTextView;
        public ImageView bookmarkYesBtn;
        public ImageView bookmarkNotBtn;

        public HistoryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Initialize views
            titleTextView = itemView.findViewById(R.id.mView_titleTextView);
            timeTextView = itemView.findViewById(R.id.mView_timeTextView);
            contentTextView = itemView.findViewById(R.id.mView_contentTextView);
            bookmarkYesBtn = itemView.findViewById(R.id.bookmarkYesBtn);  // Initialize bookmarkYesBtn
            bookmarkNotBtn = itemView.findViewById(R.id.bookmarkNotBtn);  // Initialize bookmarkNotBtn

            // Assign onClickListener to the itemView
            itemView.setOnClickListener(v -> {
                handleItemClick(v);
            });

            // Assign onClick event to bookmarkNotBtn
            bookmarkNotBtn.setOnClickListener(v -> {
               handleBookmarkNotClick(v);
            });

            // Assign onClick event to bookmarkYesBtn
            bookmarkYesBtn.setOnClickListener(v -> {
               handleBookmarkYesClick(v);
            });
        }

        private void handleItemClick(View v) {
            // The position is read at click time, so it follows rows inserted or removed since
            // binding.
            HistoryEntry item = historyItemList.get(getAdapterPosition());
            openHistoryItemDetailActivity(item);
        }

        private void handleBookmarkNotClick(View v) {
            HistoryEntry item = historyItemList.get(getAdapterPosition());
            // The key names the database child to write, so the write is skipped without one.
            if (item.getKey() != null) {
                updateBookmarkStatus(item, true);
            } else {
                Toast.makeText(context, "Error: bookmarkNotBtn - Item key is missing.", Toast.LENGTH_SHORT).show();
            }
        }

        private void handleBookmarkYesClick(View v) {
            HistoryEntry item = historyItemList.get(getAdapterPosition());
            if (item.getKey() != null) {
                updateBookmarkStatus(item, false);
            } else {
                Toast.makeText(context, "Error: bookmarkYesBtn - Item key is missing.", Toast.LENGTH_SHORT).show();
            }
        }

        private void openHistoryItemDetailActivity(HistoryEntry item) {
            Intent intent = new Intent(context, HistoryItemDetailActivity.class);
            // HistoryEntry must be Serializable or Parcelable to travel as an extra.
            intent.putExtra("historyItem", item);
            context.startActivity(intent);
        }

        private void updateBookmarkStatus(HistoryEntry item, boolean bookmarkStatus) {
            // The position is captured before the asynchronous write, and the refresh uses it. The
            // local flag changes now and goes back if the write fails; the row is redrawn only
            // after the write succeeds.
            int adapterPosition = getAdapterPosition();
            item.setBookmarked(bookmarkStatus);
            // The path is users/{uid}/history/{key}/isBookmarked and needs a signed-in user.
            DatabaseReference itemRef = FirebaseDatabase.getInstance()
                    .getReference("users")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("history")
                    .child(item.getKey())
                    .child("isBookmarked");

            itemRef.setValue(bookmarkStatus).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    notifyItemChanged(adapterPosition); // Notify the adapter to refresh the ViewHolder
                } else {
                    item.setBookmarked(!bookmarkStatus);
                    Toast.makeText(context, "Error updating bookmark status", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
