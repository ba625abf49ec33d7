package listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennetro.bralelio_essay.fragment.HistoryFragment;

/**
 * History paging: when the list shows its last row and no page is loading, the next page of
 * the fragment is loaded.
 */
public final class HistoryScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final HistoryFragment fragment;

    public HistoryScrollListener(HistoryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || HistoryFragment.isLoading(fragment)) return;
        int last = layoutManager.findLastVisibleItemPosition();
        if (last != RecyclerView.NO_POSITION && last == HistoryFragment.getHistoryItemList(fragment).size() - 1) {
            HistoryFragment.loadNextItems(fragment);
        }
    }
}
