/*
 * Shows a styled message and a single button that dials customer support through
 * PhoneUtils.dialPhone.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.restaurant.RestaurantIconButton;

public class OrderFeedbackFragment extends BaseFragment {
    private static final String TAG = OrderFeedbackFragment.class.getSimpleName();

    private TextView messageText;
    private RestaurantIconButton callButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_order, container, false);

        messageText = view.findViewById(R.id.messageTV);
        callButton = view.findViewById(R.id.callBTN);

        AppStyles.applyRegularTypeface(messageText);
        messageText.setTextColor(AppStyles.COLOR_GREY_MID);

        callButton.setIconAndTitle(R.drawable.ic_call_support, "Call Customer Support");
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialPhone receives the host activity and the fixed number string written here.
                PhoneUtils.dialPhone(getBaseActivity(), "5550100000");
            }
        });

        return view;
    }
}
