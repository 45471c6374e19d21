/*
 * Lets the user pick a maximum distance with a seek bar from 0 to 20 and shows the choice as text.
 * The progress value is the distance itself: getDistance returns it and setDistance writes it.
 * Every change passes through the seek bar listener, which refreshes the label and notifies the
 * DistanceChangeListener.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

import java.util.Locale;

public class FilterDistanceView extends LinearLayout {

    private static final String TAG = FilterDistanceView.class.getSimpleName();

    private TextView titleView;
    private TextView valueView;
    private AppCompatSeekBar seekBar;

    private DistanceChangeListener listener;


    public FilterDistanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.filter_distance_view, this);

        titleView = findViewById(R.id.titleTV);
        valueView = findViewById(R.id.valueTV);
        seekBar = findViewById(R.id.distanceSB);

        AppStyles.applyRegularTypeface(titleView);
        titleView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(valueView);
        valueView.setTextColor(AppStyles.COLOR_GREEN);
        // Starts at the top of the range, 20. The listener is attached afterwards, so this initial
        // value notifies no one.
        seekBar.setMax(20);
        seekBar.setProgress(20);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                updateValueText();
                if (listener != null) {
                    listener.onDistanceChanged(i);
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }




    /**
     * Maps progress to a label. 0 or less reads "< 0.50 mile", 1 reads "< 1 mile", 2 to 19 read "<
     * N miles", for example "< 7 miles", and 20 reads "Any".
     */
    private void updateValueText() {
        int progress = seekBar.getProgress();
        if (progress <= 0) {
            valueView.setText(String.format(Locale.US, "< %.2f mile", 0.5f));
        } else if (progress < 20) {
            valueView.setText(String.format(Locale.US, "< %d mile%s", progress, progress == 1 ? "" : "s"));
        } else {
            valueView.setText("Any");
        }
    }


    /**
     * When the value differs from the current one, the seek bar fires onProgressChanged, which
     * also notifies the listener. SeekBar clamps values outside 0 to 20.
     */
    public void setDistance(int distance) {
        seekBar.setProgress(distance);
        updateValueText();
    }


    public int getDistance() {
        return seekBar.getProgress();
    }


    public void setDistanceUpdateListener(DistanceChangeListener listener) {
        this.listener = listener;
    }

    public interface DistanceChangeListener {
        void onDistanceChanged(int distance);
    }
}
