/*
 * Passes purchase, delivery-confirmation and pending-order requests to BillingService and answers
 * each through a VALDARIXPlug callback as a JSON string. orderMap describes every order with the
 * keys orderId, productID and ext; buyProduct adds code and msg. The activity for the purchase
 * flow is fetched from VALDARIXPlug at call time.
 */
package com.valdarix.plug.js;

import com.google.gson.Gson;
import com.valdarix.common.pay.BillingService;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game's purchases over the billing service. Results go to JS through VALDARIXPlug:
 * onPayResultCallback (code 0 paid, 1 not paid), onNotifyResultCallback (code 0 delivered, 1 not)
 * and getFailedOrdersByPlatCallback (paid orders the game has not confirmed yet).
 */
public class VALDARIXPay {

    private static String TAG = "VALDARIXPay";

    private static VALDARIXPay instance;

    public static synchronized VALDARIXPay getInstance() {
        if (instance == null) {
            instance = new VALDARIXPay();
        }
        return instance;
    }

    public void buyProduct(String productID, String ext) {
        UserApp.LogD(TAG, "buyProduct:" + productID + " ext:" + ext);
        BillingService.getInstance().purchase(VALDARIXPlug.getGameActivity(), productID, ext, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseResult(BillingService.Order order) {
                HashMap<String, Object> map = orderMap(order);
                // Example: a paid order gives code 0 and msg "paid" next to its orderId, productID
                // and ext.
                map.put("code", order.paid ? 0 : 1);
                map.put("msg", order.paid ? "paid" : "not paid");
                VALDARIXPlug.onPayResultCallback(new Gson().toJson(map));
            }
        });
    }

    public void notifyProductResult(String orderId) {
        // The confirmation result alone decides the code sent back. The orderId is echoed, so the
        // answer can be matched to its request.
        boolean delivered = BillingService.getInstance().confirmDelivery(orderId);
        UserApp.LogD(TAG, "notifyProductResult:" + orderId + " delivered:" + delivered);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("code", delivered ? 0 : 1);
        VALDARIXPlug.onNotifyResultCallback(new Gson().toJson(map));
    }

    public void getFailedOrders() {
        List<HashMap<String, Object>> orders = new ArrayList<>();
        // With no undelivered orders the callback still fires, carrying "orders": [].
        for (BillingService.Order order : BillingService.getInstance().getUndeliveredOrders()) {
            orders.add(orderMap(order));
        }
        UserApp.LogD(TAG, "getFailedOrders:" + orders.size());
        HashMap<String, Object> map = new HashMap<>();
        map.put("orders", orders);
        VALDARIXPlug.getFailedOrdersByPlatCallback(new Gson().toJson(map));
    }

    private static HashMap<String, Object> orderMap(BillingService.Order order) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", order.orderId);
        // The key is spelled productID, as in buyProduct's parameter, while the Order field is
        // productId.
        map.put("productID", order.productId);
        map.put("ext", order.ext);
        return map;
    }
}
