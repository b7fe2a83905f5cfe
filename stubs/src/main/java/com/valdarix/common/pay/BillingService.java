/*
 * Stand-in for the platform SDK's billing service. There is no payment channel here: every
 * purchase makes an order that stays unpaid, and the answer (posted on the main looper) says so.
 * Only a paid order not yet delivered can be confirmed, and only those count as failed orders.
 */
package com.valdarix.common.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingService {

    public static final String TAG = "BillingService";

    public static class Order {
        public final String orderId;
        public final String productId;
        public final String ext;
        public boolean paid;
        public boolean delivered;

        Order(String orderId, String productId, String ext) {
            this.orderId = orderId;
            this.productId = productId;
            this.ext = ext;
        }
    }

    public interface PurchaseListener {
        void onPurchaseResult(Order order);
    }

    private static BillingService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Order> orders = new LinkedHashMap<>();

    public static synchronized BillingService getInstance() {
        if (instance == null) {
            instance = new BillingService();
        }
        return instance;
    }

    public void purchase(Activity act, String productId, String ext, PurchaseListener listener) {
        Order order = new Order(UUID.randomUUID().toString(), productId, ext);
        orders.put(order.orderId, order);
        Log.i(TAG, "order " + order.orderId + " for " + productId + ": no payment channel, unpaid");
        handler.post(() -> listener.onPurchaseResult(order));
    }

    /** Marks a paid order delivered; false for an unknown, unpaid or already delivered order. */
    public boolean confirmDelivery(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.paid || order.delivered) {
            return false;
        }
        order.delivered = true;
        return true;
    }

    public List<Order> getUndeliveredOrders() {
        List<Order> undelivered = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.paid && !order.delivered) {
                undelivered.add(order);
            }
        }
        return undelivered;
    }
}
