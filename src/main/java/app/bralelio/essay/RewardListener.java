/*
 * Carries the settings screen's billing and rewarded-ad callbacks, all on one SettingsFragment.
 * Product details start a purchase flow, and updated purchases are acknowledged. Queried purchases
 * are acknowledged first and consumed once acknowledged, so the point products can be bought
 * again; a consume reports back to a fresh instance of this class.
 */
package app.bralelio.essay;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import billing.FlowBuilder;
import billing.Product;
import billing.ConsumeListener;
import billing.ProductDetailsListener;
import billing.ProductParams;
import billing.PurchaseListener;
import billing.PurchasesResponseListener;
import billing.Result;
import common.ValueHolder;
import purchase.ConsumeRequest;
import updates.UpdateParams;
import util.ParamsBuilder;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class RewardListener implements PurchaseListener, ProductDetailsListener, ConsumeListener, PurchasesResponseListener, OnUserEarnedRewardListener {
    public final SettingsFragment fragment;

    public RewardListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only failures are reported; a successful consume is silent.
     */
    public void onConsumeResponse(final Result result) {
        final SettingsFragment fragment = this.fragment;
        if (result.code != 0) {
            Log.e("SettingsFragment", "Error consuming purchase: " + result.message);
            Toast.makeText(fragment.getContext(), "Error consuming purchase", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses only the first product returned, attaching its offer token when an offer exists, and
     * launches the billing flow on the fragment's activity.
     */
    public void onProductDetailsResponse(final Result result, final ValueHolder holder) {
        final SettingsFragment fragment = this.fragment;
        if (result.code != 0) {
            Log.e("SettingsFragment", "queryProductDetailsAsync error: " + result.message);
            return;
        }
        if (((List) holder.value).isEmpty()) {
            Toast.makeText(fragment.getContext(), "Unable to find the product.", Toast.LENGTH_SHORT).show();
            return;
        }
        final Product product = (Product) ((List) holder.value).get(0);
        final ParamsBuilder builder = new ParamsBuilder(9);
        builder.details = product;
        if (product.offer() != null) {
            product.offer().getClass();
            final String token = product.offer().token;
            if (token != null) {
                builder.token = token;
            }
        }
        Objects.requireNonNull((Product) builder.details, "ProductDetails is required for constructing ProductDetailsParams.");
        final List<ProductParams> single = Collections.singletonList(new ProductParams(builder));
        final ArrayList<ProductParams> list = new ArrayList<>(single);
        final boolean empty = list.isEmpty();
        if (empty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        for (final ProductParams params : list) {
            if (params == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
        }
        final FlowBuilder flow = new FlowBuilder(0);
        // Set only when the single product's offer tag is not empty.
        flow.firstHasOffers = (!empty && !list.get(0).product.offerTag().isEmpty());
        if ((!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) && !TextUtils.isEmpty(null)) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        flow.updateParams = new UpdateParams();
        flow.extras = new ArrayList<>();
        flow.productParams = new ArrayList<>(list);
        fragment.billingClient.launchFlow(fragment.requireActivity(), flow);
    }

    @Override
    public void onPurchasesUpdated(final Result result, final List list) {
        final SettingsFragment fragment = this.fragment;
        final int code = result.code;
        // Billing response 0 is OK and 1 is user-cancelled; each purchase in a successful update
        // goes to acknowledgePurchase.
        if (code == 0 && list != null) {
            final Iterator<Purchase> iterator = list.iterator();
            while (iterator.hasNext()) {
                fragment.acknowledgePurchase(iterator.next());
            }
        }
        else if (code == 1) {
            Toast.makeText(fragment.getContext(), "Purchase cancelled by user.", Toast.LENGTH_SHORT).show();
        }
        else {
            Log.e("SettingsFragment", "Error: " + result.message);
        }
    }

    /**
     * Purchase state 1 is PURCHASED. An unacknowledged purchase is acknowledged; an acknowledged
     * one is consumed; other states are skipped.
     */
    public void onQueryPurchasesResponse(final Result result, final List list) {
        final SettingsFragment fragment = this.fragment;
        if (result.code == 0) {
            final Iterator<Purchase> iterator = list.iterator();
            while (iterator.hasNext()) {
                final Purchase purchase = iterator.next();
                Log.i("SettingsFragment", "Purchased item: " + purchase.getProducts().get(0) + ", State: " + purchase.getPurchaseState());
                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                    fragment.acknowledgePurchase(purchase);
                }
                else {
                    if (purchase.getPurchaseState() != 1) {
                        continue;
                    }
                    final String purchaseToken = purchase.getPurchaseToken();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    // The consume result goes to a fresh listener whose onConsumeResponse shows
                    // any error.
                    final ConsumeRequest request = new ConsumeRequest();
                    request.token = purchaseToken;
                    fragment.billingClient.consume(request, new RewardListener(fragment));
                }
            }
        }
        else {
            Log.e("SettingsFragment", "Error querying purchases: " + result.message);
        }
    }

    /**
     * Grants a fixed 5 coins whatever amount the reward item carries, then loads the next rewarded
     * ad.
     */
    @Override
    public void onUserEarnedReward(final RewardItem item) {
        final SettingsFragment fragment = this.fragment;
        Log.d("SettingsFragment", "The user earned the reward.");
        item.getAmount();
        fragment.addCoins(5);
        fragment.loadRewardedAd();
    }
}
