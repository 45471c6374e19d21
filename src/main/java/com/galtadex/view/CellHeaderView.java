/*
 * A single styled TextView used as a section header, either declared in XML or built in code
 * through HeaderViewHolder. Both constructors inflate the layout and call initViews, which styles
 * the text and sets a 10dp top margin. setHeader shows null as empty text, and its overload also
 * sets the text gravity. The margin setters change the inner text's layout params, not this view's
 * own.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DeviceInfo;

/**
 * Displays section header text in a RecyclerView.
 */
public class CellHeaderView extends LinearLayout {

    private static final String TAG = CellHeaderView.class.getSimpleName();

    private TextView headerText;

    public CellHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.cell_header_view, this);
        try {
            // Layout param errors are printed and construction continues, so initViews still runs.
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    public CellHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cell_header_view, this);
        initViews();
    }

    private void initViews() {
        headerText = findViewById(R.id.headerTV);
        AppStyles.applyMediumTypeface(headerText);
        headerText.setTextColor(AppStyles.COLOR_BLUE_DARK);
        // This 10dp default can be overridden after construction; CartOrderSettingsCell sets 16dp.
        setMarginTop(DeviceInfo.dpToPx(10));
    }

    public void setHeader(String str) {
        headerText.setText(str != null ? str : "");
    }

    public void setHeader(String str, int gravity) {
        setHeader(str);
        headerText.setGravity(gravity);
    }

    public void setMarginTop(int topMargin) {
        try {
            // The cast needs the inflated text to carry MarginLayoutParams; otherwise the
            // exception is printed and the margin stays as it was.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerText.getLayoutParams();
            params.topMargin = topMargin;
            // The params are set again so the new margin takes effect in layout.
            headerText.setLayoutParams(params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMarginBottom(int bottomMargin) {
        try {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerText.getLayoutParams();
            params.bottomMargin = bottomMargin;
            headerText.setLayoutParams(params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    //View Holder
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private CellHeaderView cell;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            cell = (CellHeaderView) itemView;
        }

        public static HeaderViewHolder create(Context context) {
            return new HeaderViewHolder(new CellHeaderView(context));
        }

        public void bindHeader(String headerStr) {
            cell.setHeader(headerStr);
        }

        public void bindHeaderWithGravity(String headerStr, int gravity) {
            cell.setHeader(headerStr, gravity);
        }

        public CellHeaderView getHeaderView() {
            // Exposes the view so callers can change its margins after it is created.
            return cell;
        }
    }
}
