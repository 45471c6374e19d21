package com.galtadex.networking;

import com.galtadex.model.OrderDetails;

/**
 * Subclasses receive the parsed OrderDetails through onDetailsLoaded.
 */
public abstract class OrderDetailsHandler extends DefaultResponseHandler {

    private static final String TAG = OrderDetailsHandler.class.getSimpleName();

    public OrderDetailsHandler( RequestListener listener ) {
        super( listener );
    }

    protected abstract void onDetailsLoaded( OrderDetails result );

}
