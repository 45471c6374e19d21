package com.galtadex.networking;

import com.galtadex.model.OrderDetails;

/**
 * Subclasses receive the parsed OrderDetails through onResult.
 */
public abstract class ResultRequest extends DefaultResponseHandler {

    private static final String TAG = ResultRequest.class.getSimpleName();

    public ResultRequest( RequestListener listener ) {
        super( listener );
    }

    protected abstract void onResult( OrderDetails result );

}
