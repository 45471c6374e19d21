package com.solretix.shared.cs.userinterfaces.uielements;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the challenge screen; shows the issuer and payment-system logos.
 */
public class CCAImageView extends ImageView {

    public CCAImageView(Context context) {
        super(context);
    }

    public CCAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCCAImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
