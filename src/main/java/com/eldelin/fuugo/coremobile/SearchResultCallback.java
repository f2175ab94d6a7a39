/*
 * Handles a finished search query. On success it parses the response into a page of catalog items,
 * fills the result adapter and caches the results. It then shows either the no-results view or an
 * info line. On failure it shows the no-results view, and in both cases focus leaves the search
 * view.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.content.PagedItems;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class SearchResultCallback implements QueryCallback
{
    final SearchActivity activity;

    SearchResultCallback(final SearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResult(final Query query, final boolean success)
    {
        if (success)
        {
            final PagedItems pagedItems = ContentParser.parseCatalog(query.response);
            activity.resultAdapter.setItems(pagedItems.items);
            // Mirrored into the search page (-2), where the product and player screens find them.
            SearchActivity.cacheResults(activity);

            if (pagedItems.items.isEmpty())
            {
                SearchActivity.showNoResultsView(activity);
            }
            else
            {
                activity.infoView.setVisibility(View.VISIBLE);

                // An offset greater than the count selects the more-hits text. For example, offset
                // 50 with count 20 shows it, while offset 20 with count 20 shows the plain results
                // text.
                if (pagedItems.offset > pagedItems.count)
                {
                    activity.infoView.setText(activity.getString(StringIds.search_more_hits_available));
                }
                else
                {
                    activity.infoView.setText(StringIds.search_results);
                }
            }
        }
        else
        {
            new StringBuilder("onFinished() - ERROR - ").append(query.getStatusCode()).append(", ").append(query.statusMessage);
            SearchActivity.showNoResultsView(activity);
        }

        activity.searchView.clearFocus();
    }


}
