/*
 * Sets up the sign-in screen: username and password fields, login, register and forgot-password
 * actions, and a progress dialog shown while a reset email is sent. If both a username and a
 * password were saved on the device, under savedUserName and savedPassword, they are filled in.
 * Every listener is built with the activity itself. The package-visible fields hold the tasks,
 * dialogs and callbacks, and onCreate creates only the email dialog, the response listener, the
 * load callback and the validation listener.
 */
package com.galtadex;

import android.os.Bundle;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.ProgressIndicator;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.LoadCallback;
import com.galtadex.listeners.ResponseListener;
import com.galtadex.listeners.ValidationListener;
import com.galtadex.tasks.LoginTask;
import com.galtadex.tasks.PasswordResetTask;
import com.galtadex.tasks.RestaurantListLoader;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class LoginPageActivity extends CustomActivity implements ActivityCallback2 {
  
  private TextView titleView;
  
  EditText userNameField;
  EditText passwordField;
  
  private LinearLayout navBarContainer;
  
  private TextView returningCustomerHeader;
  private TextView firstTimeUserHeader;
  
  private TextView forgotPasswordView;
  
  private Button loginButton;
  private Button registerButton;  
  
  /**
   * GlobalState singleton, used here for typefaces, saved credentials, the shutdown flag and the
   * action bar.
   */
  GlobalState globalState3;
  
  LayoutInflater layoutInflater;

  LoginTask loginTask;
  RestaurantListLoader restaurantLoader;
  ProgressIndicator progressDialog;
  
  ValidationListener validationListener;
  LoadCallback loadCallback;
  
  CustomDialog customDialog;
  
  PasswordResetTask passwordResetTask;
  ResponseListener responseListener;
  
  ProgressIndicator sendingEmailDialog;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.login_page_activity);
    
    // Applied to the whole root layout first. The per-view setTypeface calls below run after it,
    // so their typeface is the one left on those views.
    AddressFormatter.applyTypefaces(this, this.findViewById(R.id.root_layout));
    
    this.globalState3 = GlobalState.getInstance();
    this.layoutInflater = LayoutInflater.from(this);
    
    this.navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
    
    this.titleView = (TextView) this.findViewById(R.id.login_page_activity_title);
    this.titleView.setTypeface(globalState3.getArialTypeface());
    
    // Built once in onCreate and reused; touches outside the dialog do not cancel it.
    this.sendingEmailDialog = new ProgressIndicator(this);
    this.sendingEmailDialog.setMessage(this.getString(R.string.sending_email));
    this.sendingEmailDialog.setCanceledOnTouchOutside(false);
    this.sendingEmailDialog.setOnCancelListener(new CancelListener(this));
    
    this.responseListener = new LoginResponseListener(this);
    
    this.userNameField = (EditText) findViewById(R.id.userNameET);
    this.passwordField = (EditText) findViewById(R.id.passwordET);
    
    this.returningCustomerHeader = (TextView) this.findViewById(R.id.login_page_activity_returning_customer_header);
    this.returningCustomerHeader.setTypeface(globalState3.getArialTypeface());
    
    this.firstTimeUserHeader = (TextView) this.findViewById(R.id.login_page_activity_first_time_user_header);
    this.firstTimeUserHeader.setTypeface(globalState3.getArialTypeface());
    
    this.forgotPasswordView = (TextView) this.findViewById(R.id.forgotPasswordTV);
    this.forgotPasswordView.setOnClickListener(new ForgotPasswordClickListener(this));
    
    
    this.loginButton = (Button) findViewById(R.id.loginBTN);
    this.loginButton.setTypeface(globalState3.getArialTypeface());
    this.loginButton.setOnClickListener(new LoginClickListener(this));
    
    this.registerButton = (Button) findViewById(R.id.registerBTN);
    this.registerButton.setTypeface(this.globalState3.getArialTypeface());
    this.registerButton.setOnClickListener(new RegisterClickListener(this));
    
    // The password field's editor action has its own listener, separate from the login button's.
    this.passwordField.setOnEditorActionListener(new PasswordEditorActionListener(this));
    
    /**
     * 
     * LOAD SAVED USERNAME AND PASSWORD - IF EXIST
     * 
     * */
    
    String localUserName = (String) this.globalState3.readModelFromFile("savedUserName");
    String localPassWord = (String) this.globalState3.readModelFromFile("savedPassword");
    
    // Both values must be present; if only one was saved, neither field is filled.
    if (localUserName != null && localPassWord != null) {
      
      //if there was something saved on the device --
      //populate the fields with that username and password
      
      AppLog.log("LoginPageActivity", "username and password get from the device's memory");
      
      this.userNameField.setText(localUserName);
      this.passwordField.setText(localPassWord);
      
    }
    
    else {
      AppLog.log("LoginPageActivity", "no username and password in the device's memory");
    }   
    
    this.loadCallback = new LoginLoadCallback(this);
    this.validationListener = new LoginValidationListener(this);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // Same shutdown check as the other screens; otherwise the action bar is set up with 4 as its
    // last argument, where the home screen passes 0.
    if (this.globalState3.isShutdown()) {
      this.finish();
    }
    else {
      this.globalState3.setupActionBar(this, this.navBarContainer, 4);
    }
    
  }
  
}
