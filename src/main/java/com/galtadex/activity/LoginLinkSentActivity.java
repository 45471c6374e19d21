/*
 * Shown after a login link has been emailed. It lists mail apps the user can open to find the
 * link, using an EmailAppsAdapter built with the address passed in the "Email" extra. A missing or
 * blank address shows an error and closes the screen at once. The "try again" row simply finishes,
 * returning to whichever screen started this one.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.EmailAppsAdapter;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.MailApp;
import com.galtadex.view.EmailAppCell;

public class LoginLinkSentActivity extends BaseActivity {
    private static final String TAG = LoginLinkSentActivity.class.getSimpleName();

    private RecyclerView emailAppsList;
    private LinearLayout tryAgainLayout;
    private TextView didntReceiveEmailText;
    private TextView tryAgainText;

    private EmailAppsAdapter emailAppsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_link_sent);
        emailAppsList = findViewById(R.id.recyclerView);
        tryAgainLayout = findViewById(R.id.tryAgainLayout);
        didntReceiveEmailText = findViewById(R.id.didntReceiveEmailTV);
        tryAgainText = findViewById(R.id.tryAgainTV);

        setScreenTitle("Check your Email inbox");

        String email = getIntent().getStringExtra("Email");
        // Without an address, the adapter and the click handlers are never set up, and the screen
        // finishes right after showing the error.
        if(email == null || email.trim().length() == 0) {
            showError("Oops, error!");
            finish();
        } else {
            emailAppsAdapter = new EmailAppsAdapter(this, email, emailAppCallback);
            emailAppsList.setLayoutManager(new LinearLayoutManager(this));
            emailAppsList.setAdapter(emailAppsAdapter);

            tryAgainLayout.setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
            tryAgainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            AppStyles.applyRegularTypeface(didntReceiveEmailText);
            didntReceiveEmailText.setTextColor(AppStyles.COLOR_GREY_DARK);

            AppStyles.applyRegularTypeface(tryAgainText);
            tryAgainText.setTextColor(AppStyles.COLOR_GREEN_DARK);
        }
    }

    //region --- EMAIL APPS CALLBACK

    private EmailAppCell.EmailAppClickListener emailAppCallback = new EmailAppCell.EmailAppClickListener() {
        @Override
        public void onEmailAppClick(MailApp mailApp) {
            // Clicks carrying a null MailApp are ignored; otherwise the app launches itself.
            if(mailApp != null) {
                mailApp.launch();
            }
        }
    };

    //endregion

    public static void start(BaseActivity activity, String email) {
        // With CLEAR_TOP plus SINGLE_TOP, an existing instance of this screen in the task is
        // brought forward, and the screens above it are cleared, instead of a second copy being
        // stacked. Start failures are only printed.
        try {
            Intent i = new Intent(activity, LoginLinkSentActivity.class);
            i.putExtra("Email", email);
            i.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP
                       | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
