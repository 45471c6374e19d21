/*
 * Builds a soft edge shadow as a bitmap and shows it as this image view's content. The
 * RenderScript context and blur script are static, so every instance shares them once any
 * constructor has created them. On each layout where the size has changed, onLayout builds a strip
 * along the view's width or height. It uses createShadowBitmap when the scripts exist and the
 * plain createBorderBitmap otherwise. The direction and radius fields must be set before that
 * layout, because nothing else rebuilds the image.
 */
package com.galtadex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.galtadex.Styleables;

public class ShadowView extends AppCompatImageView {
    private static final String TAG = ShadowView.class.getSimpleName();

    /**
     * Fallback border colour when the attribute is absent; the single-argument constructor also
     * uses it.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#D0D0D0");


    /**
     * 0 is bottom, 1 is top, 2 is right and 3 is left, as the crop comments below mark. 0 and 1
     * make horizontal strips that span the width, and 2 and 3 make vertical strips that span the
     * height.
     */
    private int direction = 0;
    /**
     * Strip thickness in pixels. The blur itself is capped at 25 in createShadowBitmap.
     */
    private int radius = 10;

    private Paint shadowPaint;
    private Paint borderPaint;

    /**
     * Static, so the first instance that succeeds creates both and later instances reuse them.
     */
    private static RenderScript renderScript;
    private static ScriptIntrinsicBlur blurScript;
    /**
     * Size seen at the previous layout, so the bitmap is rebuilt only when the size changes.
     */
    private int lastWidth;
    private int lastHeight;

    public ShadowView(Context context) {
        super(context);

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.BLACK);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(DEFAULT_COLOR);

        initRenderScript(context);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by position in the styleable array: 0 is direction, 2 is radius, 3
        // is shadow colour and 1 is border colour. The defaults match the field initialisers.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.ShadowViewStyleable.ShadowView);
        direction = typedArray.getInt(0, 0);
        radius = typedArray.getDimensionPixelSize(2, 10);

        // The paints take their colours from the attributes here. The single-argument constructor
        // creates them with the same default colours.
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(typedArray.getColor(3, Color.BLACK));

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(typedArray.getColor(1, DEFAULT_COLOR));

        // Must come after the last read; the TypedArray cannot be used once recycled.
        typedArray.recycle();

        initRenderScript(context);
    }

    private void initRenderScript(Context context) {
        try {
            if (renderScript == null)
                renderScript = RenderScript.create(context);

            if (blurScript == null)
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

            // This sits inside the same try after script creation, so it is skipped if that
            // creation throws.
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This only stores the value. It is used the next time onLayout sees a changed size.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Draws a solid band in the middle third of a strip three radii thick and blurs it, then keeps
     * only the outer third on the shadow side. With direction 0, width 300 and radius 10, the
     * input is 300x30, the band covers rows 10 to 20, and rows 20 to 30 are returned as a 300x10
     * fade.
     */
    private Bitmap createShadowBitmap(int size) {
        try {
            int width = size;
            int height = radius * 3;

            // Directions 2 and 3 swap the axes, so the strip runs along the given size vertically.
            if (direction != 0 && direction != 1) {
                width = radius * 3;

                height = size;
            }

            Bitmap input = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas clearShadow = new Canvas(input);

            // The transparent margin one radius wide on each side of the band gives the blur room
            // to spread.
            if (direction == 0 || direction == 1) {
                clearShadow.drawRect(0, radius, width, height - radius, shadowPaint);
            } else if (direction == 2 || direction == 3) {
                clearShadow.drawRect(radius, 0, width - radius, height, shadowPaint);
            }

            Allocation inputAllocation = Allocation.createFromBitmap(renderScript, input, Allocation.MipmapControl.MIPMAP_NONE, 1);
            Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            // ScriptIntrinsicBlur accepts radii only up to 25, so larger radii are clamped here
            // while the strip keeps its full size.
            blurScript.setRadius(Math.min(radius, 25));
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            // Writes the blurred pixels back into input, which then serves as the source for the
            // crop.
            outputAllocation.copyTo(input);

            // Any direction outside 0 to 3 matches none of these branches, so the method returns
            // null after blurring.
            if (direction == 0) {
                return Bitmap.createBitmap(input, 0, height - radius, width, radius); //bottom
            } else if (direction == 1) {
                return Bitmap.createBitmap(input, 0, 0, width, radius);// top
            } else if (direction == 2) {
                return Bitmap.createBitmap(input, width - radius, 0, radius, height);//right
            } else if (direction == 3) {
                return Bitmap.createBitmap(input, 0, 0, radius, height);//left
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fallback when no blur is available. It is a strip one radius thick with a 2-pixel solid line
     * on the same edge where the blurred shadow is darkest, for example row 0 for direction 0.
     */
    private Bitmap createBorderBitmap(int size) {
        try {
            int width = size;
            int height = radius;

            if (direction != 0 && direction != 1) {
                width = radius;

                height = size;
            }

            Bitmap input = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bmcanvas = new Canvas(input);

            if (direction == 0) {
                bmcanvas.drawRect(0, 0, width, 2, borderPaint);
            } else if (direction == 1) {
                bmcanvas.drawRect(0, height - 2, width, height, borderPaint);
            } else if (direction == 2) {
                bmcanvas.drawRect(0, 0, 2, height, borderPaint);
            } else if (direction == 3) {
                bmcanvas.drawRect(width - 2, 0, width, height, borderPaint);
            }

            return input;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();

        if (w > 0 && h > 0) {
            // Rebuilding only on a size change avoids a new bitmap on every layout pass. Because
            // the last size is recorded even when it is zero, a view that goes to zero size and
            // back is rebuilt.
            if (w != lastWidth || h != lastHeight) {
                // The size is the length along the strip: the width for directions 0 and 1, the
                // height for 2 and 3.
                int size = w;
                if (direction != 0 && direction != 1) {
                    size = h;
                }

                // Either builder may return null, which clears the image.
                setImageBitmap(isRenderScriptReady() ? createShadowBitmap(size) : createBorderBitmap(size));
            }
        }
        lastWidth = w;
        lastHeight = h;
    }

    private static boolean isRenderScriptReady() {
        return renderScript != null && blurScript != null;
    }
}
