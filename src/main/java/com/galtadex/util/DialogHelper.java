/*
 * Builds and shows the app's modal dialogs on a BaseActivity: message dialogs, list pickers, and
 * custom-view pickers for order time, order type and delivery address. Each dialog is stored in
 * the activity's single shared dialog field, and a new one replaces it after any visible one is
 * dismissed. The public methods either delegate to showMessageDialog or showListDialog or build a
 * custom-view dialog the same way, except that showPermissionDialog shows a toast below API 23.
 * Most picker callbacks are wrapped so the dialog is dismissed before the caller's listener runs.
 * Most steps sit in try/catch blocks that print and swallow exceptions, so a failure usually means
 * no dialog rather than a crash.
 */
package com.galtadex.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galtadex.adapter.AddressListAdapter;
import com.galtadex.adapter.SimpleCheckableAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.OptionPicker;
import com.galtadex.model.CheckableItem;
import com.galtadex.model.Country;
import com.galtadex.model.Address2;
import com.galtadex.model.RequestTimeSlots;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.ServiceDay;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.UserAddress;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.DeliveryAddressDialogView;
import com.galtadex.view.OrderRequestTimeDialogView;
import com.galtadex.view.OrderTypeDialogView;
import com.galtadex.view.RecommendedAddressCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.galtadex.model.Address3;

public class DialogHelper {
  private static final String TAG = DialogHelper.class.getSimpleName();

  /**
   * Shows the dialog only when the activity is non-null and not finishing and the dialog is
   * non-null; otherwise the call does nothing.
   */
  private static void showDialog(BaseActivity activity, BmDialog d) {
    if (activity != null && (!activity.isFinishing()) && d != null) {
      d.show();
    }
  }

  /**
   * Uses the same guard as showDialog: dismissal is skipped for a null or finishing activity or a
   * null dialog.
   */
  private static void dismissDialog(BaseActivity activity, BmDialog d) {
    if (activity != null && (!activity.isFinishing()) && d != null) {
      d.dismiss();
    }
  }

  /**
   * Core message dialog behind most helpers here. A null activity throws on the first field
   * access; the exception is printed and nothing is shown. A null title or message becomes an
   * empty string. A button is added only when its text is non-null, while its listener may be
   * null. Message dialogs are cancelable but, unlike the list and custom-view dialogs here, pass
   * false for cancel on outside touch.
   */
  public static void showMessageDialog(
      final BaseActivity activity,
      String title,
      String message,
      String negativeText,
      BmDialog.NegativeListener n,
      String positiveText,
      BmDialog.PositiveListener p) {
    try {
      if (activity.dialog != null && activity.dialog.isShowing()) {  // Dismiss previous dialog if it is visible
        dismissDialog(activity, activity.dialog);
      }
      // The new dialog is stored on the activity before it is configured and shown, so the next
      // helper call can find and dismiss it.
      activity.dialog = new BmDialog(activity);
      activity.dialog.setCancelable(true);
      activity.dialog.setCanceledOnTouchOutside(false);
      activity.dialog.setTitle(title != null ? title : "");
      activity.dialog.showMessage(message != null ? message : "");
      if (negativeText != null) {
        activity.dialog.setNegativeButton(negativeText, n);
      }
      if (positiveText != null) {
        activity.dialog.setPositiveButton(positiveText, p);
      }
      showDialog(activity, activity.dialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * List dialog that shows the adapter's rows. On a row click it dismisses the dialog and then
   * forwards the click unchanged to listener, which may be null. The negative button appears only
   * when negativeText is non-null. Tapping outside cancels this dialog.
   */
  public static void showListDialog(
      final BaseActivity activity,
      String title,
      BaseAdapter items,
      final AdapterView.OnItemClickListener listener,
      String negativeText,
      BmDialog.NegativeListener n) {
    try {
      if (activity.dialog != null && activity.dialog.isShowing()) {  // Dismiss previous dialog if it is visible
        dismissDialog(activity, activity.dialog);
      }
      activity.dialog = new BmDialog(activity);
      activity.dialog.setCancelable(true);
      activity.dialog.setCanceledOnTouchOutside(true);
      activity.dialog.setTitle(title != null ? title : "");
      activity.dialog.showList(items, new AdapterView.OnItemClickListener() {
        // Dismiss the dialog when any list item is clicked
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          try {
            // activity.dialog is read when the row is clicked, not when the listener is built, so
            // this dismisses whichever dialog the field holds at that moment.
            dismissDialog(activity, activity.dialog);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (listener != null) {
            listener.onItemClick(parent, view, position, id);
          }
        }
      });
      if (negativeText != null) {
        activity.dialog.setNegativeButton(negativeText, n);
      }
      showDialog(activity, activity.dialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Overload with no negative button.
   */
  public static void showListDialog(
      final BaseActivity activity,
      String title,
      BaseAdapter items,
      final AdapterView.OnItemClickListener listener) {
    showListDialog(activity, title, items, listener, null, null);
  }

  /**
   * The positive button executes the same apiCall object again in the background. The Cancel
   * button runs negativeListener, which may be null.
   */
  public static void showRetryDialog(
      final BaseActivity activity,
      final ApiCall<ResponseHandler> apiCall,
      BmDialog.NegativeListener negativeListener) {
    showMessageDialog(activity,
        "Networking problems",
        "Communication with the server failed. Would you like to retry?",
        "Cancel",
        negativeListener,
        "Yes, retry",
        new BmDialog.PositiveListener() {
          @Override
          public void onPositive() {
            try {
              ApiExecutor.executeInBackground(apiCall);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Retry dialog whose Cancel button has no listener.
   */
  public static void showRetryDialog(
      final BaseActivity activity,
      final ApiCall<ResponseHandler> apiCall) {
    showRetryDialog(activity, apiCall, null);
  }

  /**
   * Delegates with no OK listener and keeps the blank-message fallback of the four-argument
   * overload.
   */
  public static void showErrorDialog(final BaseActivity activity,
      String message,
      String defaultValue) {
    showErrorDialog(activity, message, defaultValue, null);
  }

  /**
   * A null or whitespace-only message is replaced by defaultValue, and a null defaultValue then
   * gives an empty message. Example: message "  " with defaultValue "Payment failed" shows
   * "Payment failed", while message "Timeout" is shown as is.
   */
  public static void showErrorDialog(final BaseActivity activity,
      String message,
      String defaultValue,
      BmDialog.PositiveListener listener) {
    if (message == null || message.trim().length() == 0) {
      message = defaultValue;
    }
    showMessageDialog(activity,
        "Error",
        message != null ? message : "",
        null,
        null,
        "OK",
        listener);
  }

  /**
   * There is no fallback text here: showMessageDialog shows a null message as empty, and a
   * whitespace-only message is shown unchanged.
   */
  public static void showErrorDialog(
      final BaseActivity activity,
      final String message) {
    showMessageDialog(activity,
        "Error",
        message,
        null,
        null,
        "OK",
        null);
  }

  public static void showNoChangesDialog(final BaseActivity activity) {
    showMessageDialog(activity,
        "No changes",
        "You didn't change anything.",
        null,
        null,
        "OK",
        null);
  }

  /**
   * Cancel runs n and OK runs p; either may be null.
   */
  public static void showUnsavedChangesDialog(
      final BaseActivity activity,
      BmDialog.NegativeListener n,
      BmDialog.PositiveListener p) {
    showMessageDialog(activity,
        "Unsaved changes",
        "There are some unsaved changes.\nDo you really want to exit?",
        "Cancel",
        n,
        "OK",
        p);
  }

  /**
   * Open Settings launches the system location-source settings screen. The Cancel button has no
   * listener.
   */
  public static void showLocationDisabledDialog(final BaseActivity activity) {
    showMessageDialog(activity,
        "Location services disabled",
        "Looks like you have Location turned off.\nDo you want to open Settings and turn it on?",
        "Cancel",
        null,
        "Open Settings",
        new BmDialog.PositiveListener() {
          @Override
          public void onPositive() {
            try {
              if (activity != null) {
                Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Uses the same Settings action as showLocationDisabledDialog, but the negative button is
   * labelled No and runs the caller's listener n.
   */
  public static void showDeviceOnlyDialog(
      final BaseActivity activity,
      BmDialog.NegativeListener n) {
    String message =
        "Looks like your location mode is set to \"Device only\". " +
            "We recommend you to change this setting to get a better result.\n" +
            "Do you want to open Settings and change it?";

    showMessageDialog(activity,
        "\"Device only\" mode",
        message,
        "No",
        n,
        "Open Settings",
        new BmDialog.PositiveListener() {
          @Override
          public void onPositive() {
            try {
              if (activity != null) {
                Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Shows nothing when no update info or download URL is known. The URL is read once here, so a
   * click uses the value current when the dialog was built. Upgrade opens the URL with an
   * ACTION_VIEW intent and then finishes the activity. There is no negative button.
   */
  public static void showUpgradeRequiredDialog(final BaseActivity activity) {
    if (App.getInstance().updateInfo == null ||
        App.getInstance().updateInfo.getDownloadURL() == null) {
      return;
    }
    final String url = App.getInstance().updateInfo.getDownloadURL();
    showMessageDialog(activity,
        "Upgrade the app",
        "There is a new version of the app available. Please upgrade the app to continue.",
        null,
        null,
        "Upgrade the app",
        new BmDialog.PositiveListener() {
          @Override
          public void onPositive() {
            try {
              Intent i = new Intent(Intent.ACTION_VIEW);
              i.setData(Uri.parse(url));
              activity.startActivity(i);
              activity.finish();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Same flow as showUpgradeRequiredDialog, plus a Cancel button with no listener. The activity is
   * finished only when the user chooses Upgrade.
   */
  public static void showUpgradeDialog(final BaseActivity activity) {
    if (App.getInstance().updateInfo == null ||
        App.getInstance().updateInfo.getDownloadURL() == null) {
      return;
    }
    final String url = App.getInstance().updateInfo.getDownloadURL();
    showMessageDialog(activity,
        "Upgrade the app",
        "There is a new version of the app available.\nDo you want to upgrade now?",
        "Cancel",
        null,
        "Upgrade",
        new BmDialog.PositiveListener() {
          @Override
          public void onPositive() {
            try {
              Intent i = new Intent(Intent.ACTION_VIEW);
              i.setData(Uri.parse(url));
              activity.startActivity(i);
              activity.finish();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Wraps the caller's listener so the dialog closes on a concrete time or when ASAP is
   * selected. onAsapUnavailable deliberately leaves the dialog open.
   */
  public static void showOrderTimeDialog(
      final BaseActivity activity,
      RequestTimeSlots times,
      OrderRequestTimeDialogView.Listener c) {
    try {
      if (activity.dialog != null && activity.dialog.isShowing()) {  // Dismiss previous dialog if it is visible
        dismissDialog(activity, activity.dialog);
      }
      activity.dialog = new BmDialog(activity);
      activity.dialog.setCancelable(true);
      activity.dialog.setCanceledOnTouchOutside(true);
      activity.dialog.setTitle("When would you like your order?");

      // The caller's listener is kept separately so the wrapper below can forward to it after
      // dismissing; a null caller listener makes each forward a no-op.
      final OrderRequestTimeDialogView.Listener callback = c;
      OrderRequestTimeDialogView.Listener listener = new OrderRequestTimeDialogView.Listener() {
        @Override
        public void onAsapUnavailable() {
          if (callback != null) {
            callback.onAsapUnavailable();
          }
        }

        @Override
        public void onAsapSelected() {
          try {
            dismissDialog(activity, activity.dialog);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (callback != null) {
            callback.onAsapSelected();
          }
        }

        @Override
        public void onTimeSelected(ServiceDay day) {
          try {
            dismissDialog(activity, activity.dialog);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (callback != null) {
            callback.onTimeSelected(day);
          }
        }
      };

      // The view receives the wrapping listener rather than the caller's, so every selection
      // passes through the dismissal rules. The view is attached to the dialog before the dialog
      // is shown.
      OrderRequestTimeDialogView timeView = new OrderRequestTimeDialogView(activity);
      timeView.showTimes(times, listener);
      activity.dialog.showCustomView(timeView);
      showDialog(activity, activity.dialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Order-type picker. Delivery and delivery-closed clicks dismiss the dialog before calling the
   * caller's listener. A pickup click forwards without dismissing, so the dialog stays showing
   * unless the listener closes it. canDeliver and deliveryInfoMessage go to the view's setState
   * together with the wrapping listener.
   */
  public static void showOrderTypeDialog(
      final BaseActivity activity,
      boolean canDeliver,
      String deliveryInfoMessage,
      OrderTypeDialogView.Listener c) {
    try {
      if (activity.dialog != null && activity.dialog.isShowing()) {  // Dismiss previous dialog if it is visible
        dismissDialog(activity, activity.dialog);
      }
      activity.dialog = new BmDialog(activity);
      activity.dialog.setCancelable(true);
      activity.dialog.setCanceledOnTouchOutside(true);
      activity.dialog.setTitle("Choose order type");

      final OrderTypeDialogView.Listener callback = c;
      OrderTypeDialogView.Listener listener = new OrderTypeDialogView.Listener() {
        @Override
        public void onDeliveryClick() {
          try {
            dismissDialog(activity, activity.dialog);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (callback != null) {
            callback.onDeliveryClick();
          }
        }

        @Override
        public void onPickupClick() {
          if (callback != null) {
            callback.onPickupClick();
          }
        }

        @Override
        public void onDeliveryClosedClick() {
          try {
            dismissDialog(activity, activity.dialog);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (callback != null) {
            callback.onDeliveryClosedClick();
          }
        }
      };

      OrderTypeDialogView dialogView = new OrderTypeDialogView(activity);
      dialogView.setState(canDeliver, deliveryInfoMessage, listener);
      activity.dialog.showCustomView(dialogView);
      showDialog(activity, activity.dialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Delivery-address picker. All three choices (saved address, searched location, add new) dismiss
   * the dialog first and then forward to the caller's listener, which may be null.
   */
  public static void showDeliveryAddressDialog(
      final BaseActivity activity,
      DeliveryAddressDialogView.DeliveryAddressListener c) {
    try {
      if (activity.dialog != null && activity.dialog.isShowing()) {  // Dismiss previous dialog if it is visible
        dismissDialog(activity, activity.dialog);
      }
      activity.dialog = new BmDialog(activity);
      activity.dialog.setCancelable(true);
      activity.dialog.setCanceledOnTouchOutside(true);
      activity.dialog.setTitle("Choose delivery address");

      final DeliveryAddressDialogView.DeliveryAddressListener callback = c;
      DeliveryAddressDialogView.DeliveryAddressListener listener = new DeliveryAddressDialogView.DeliveryAddressListener() {
        @Override
        public void onUserAddressSelected(Address3 address) {
          try {
            dismissDialog(activity, activity.dialog);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (callback != null) {
            callback.onUserAddressSelected(address);
          }
        }

        @Override
        public void onSearchLocationSelected(SearchLocation location) {
          try {
            dismissDialog(activity, activity.dialog);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (callback != null) {
            callback.onSearchLocationSelected(location);
          }
        }

        @Override
        public void onAddNewAddress() {
          try {
            dismissDialog(activity, activity.dialog);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (callback != null) {
            callback.onAddNewAddress();
          }
        }
      };

      DeliveryAddressDialogView dialogView = new DeliveryAddressDialogView(activity);
      dialogView.setOnDeliveryAddressClickListener(listener);
      activity.dialog.showCustomView(dialogView);

      // On non-tablets the horizontal inset is set to 0 dp after the view is attached and before
      // the dialog is shown. Tablets keep whatever inset BmDialog applies.
      if (DeviceInfo.isNotTablet()) {
        activity.dialog.setHorizontalInsetDp(0);
      }
      showDialog(activity, activity.dialog);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The Cancel button has no listener; Change Address runs p.
   */
  public static void showDeliveryUnavailableDialog(
      final BaseActivity activity,
      BmDialog.PositiveListener p) {
    showMessageDialog(activity,
        "Delivery unavailable",
        "Sorry! This restaurant cannot deliver to that address.",
        "Cancel",
        null,
        "Change Address",
        p);
  }

  /**
   * Country picker. The clicked position indexes straight into the countries list, so the rows
   * from Country.buildSelectionItems must keep that list's order; a position past the end throws
   * and is swallowed. selectedID is passed only to the row builder. The callback receives the
   * country ID, not the Country object.
   */
  public static void showCountryDialog(
      final BaseActivity activity,
      int selectedID,
      Country.OnCountrySelectedListener c) {
    try {
      final List<Country> countries = Country.getCountries();  // All supported countries
      final Country.OnCountrySelectedListener callback = c;
      showListDialog(activity,
          "Choose country",
          new SimpleCheckableAdapter(activity, Country.buildSelectionItems(countries, selectedID)),
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              try {
                dismissDialog(activity, activity.dialog);
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                Country country = countries.get(position);
                if (callback != null && country != null) {
                  callback.onCountrySelected(country.getCountryID());
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * State picker. Unlike the country picker, the chosen value is read back from the adapter row
   * with getItemAtPosition, and the callback receives that CheckableItem's name.
   */
  public static void showStateDialog(
      final BaseActivity activity,
      int countryID,
      String selectedState,
      final OptionPicker.OptionSelectedCallback c) {
    try {
      showListDialog(
          activity,
          "Choose state",
          new SimpleCheckableAdapter(activity, OptionPicker.buildStateItems(countryID, selectedState)),
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              try {
                dismissDialog(activity, activity.dialog);
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                CheckableItem saItem = (CheckableItem) parent.getItemAtPosition(position);
                if (saItem != null && c != null) {
                  c.onOptionSelected(saItem.getName());
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
      // Runs after showListDialog has already shown the dialog, so the 10 dp inset for non-tablets
      // is applied to a dialog that is already visible.
      if (activity.dialog != null && DeviceInfo.isNotTablet()) {
        activity.dialog.setHorizontalInsetDp(10);  // 10dp
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Address-suggestion picker over the given addresses. The chosen Address2 is passed to the
   * callback only when both the item and the callback are non-null.
   */
  public static void showSuggestionsDialog(
      final BaseActivity activity,
      final ArrayList<Address2> addresses,
      final RecommendedAddressCell.AddressSelectionListener c) {
    try {
      showListDialog(
          activity,
          "Did you mean...",
          new AddressListAdapter(activity, addresses),
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              try {
                dismissDialog(activity, activity.dialog);
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                // Cast assumes AddressListAdapter returns Address2 items; any other type
                // throws and is swallowed.
                Address2 address = (Address2) parent.getItemAtPosition(position);
                if (address != null && c != null) {
                  c.onAddressSelected(address);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Day picker. currentDayIndex goes only to ServiceDay.toDayOptions. A clicked position indexes
   * the days list directly, so the options must keep that list's order.
   */
  public static void showDayDialog(
      final BaseActivity activity,
      final ArrayList<ServiceDay> days,
      int currentDayIndex,
      final ServiceDay.OnDaySelectedListener c) {
    try {
      showListDialog(
          activity,
          "Choose day",
          new SimpleCheckableAdapter(activity,
              ServiceDay.toDayOptions(days, currentDayIndex)),
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              try {
                dismissDialog(activity, activity.dialog);
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                ServiceDay day = days.get(position);
                if (day != null && c != null) {
                  c.onDaySelected(day);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
      if (activity.dialog != null && DeviceInfo.isNotTablet()) {
        activity.dialog.setHorizontalInsetDp(10);  // 10dp
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Hour picker for one day. A null day throws on getFormattedHourList; the exception is caught
   * and no dialog appears. The clicked position indexes hours, and the callback is invoked with
   * that value without a null check.
   */
  public static void showTimeDialog(
      final BaseActivity activity,
      String title,
      ServiceDay day,
      int currentHourOfDay,
      Integer minHourOfDay,
      final ServiceDay.OnHourSelectedListener c) {
    try {
      final ArrayList<Integer> hours = day.getFormattedHourList();
      showListDialog(
          activity,
          title,
          new SimpleCheckableAdapter(activity,
              ServiceDay.toHourOptions(hours, currentHourOfDay)),
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              try {
                dismissDialog(activity, activity.dialog);
              } catch (Exception e) {
                e.printStackTrace();
              }
              try {
                Integer hour = hours.get(position);
                if (c != null) {
                  c.onHourSelected(hour);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
      // Preselects the first row whose hour equals minHourOfDay. The Integer is unboxed, so values
      // are compared rather than references. Example: hours [11, 12, 13] with minHourOfDay 12
      // selects row 1; with 9, no row is selected.
      if (minHourOfDay != null) {
        for (int i = 0; i < hours.size(); ++i) {
          if (hours.get(i) == minHourOfDay.intValue()) {
            activity.dialog.selectListItem(i);
            break;
          }
        }
      }
      if (activity.dialog != null && DeviceInfo.isNotTablet()) {
        activity.dialog.setHorizontalInsetDp(10);  // 10dp
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same picker with the default title "Choose time".
   */
  public static void showTimeDialog(
      final BaseActivity activity,
      ServiceDay day,
      int currentHourOfDay,
      Integer minHourOfDay,
      final ServiceDay.OnHourSelectedListener c) {
    showTimeDialog(activity, "Choose time", day, currentHourOfDay, minHourOfDay, c);
  }

  /**
   * The cart item count is read when the dialog is built. The "s" suffix is dropped only for
   * exactly one item: 1 gives "1 item", while 0 or 3 give "0 items" or "3 items". Locale.US keeps
   * the number in ASCII digits.
   */
  public static void showOrderAgainDialog(
      final BaseActivity activity,
      BmDialog.NegativeListener n,
      BmDialog.PositiveListener p) {
    int count = ShoppingCart.getInstance().getCartItemCount();

    showMessageDialog(activity,
        "Order again",
        String.format(Locale.US,
            "You have %d item%s in your cart.\n" +
                "This will clear your current order, do you want to proceed?",
            count, count == 1 ? "" : "s"),
        "Cancel",
        n,
        "OK",
        p);
  }

  /**
   * On API 23 and later, the dialog offers to open this app's details page in system settings,
   * addressed by a "package:" URI built from the activity's package name; permissions are managed
   * from that page. On older versions only a toast is shown.
   */
  public static void showPermissionDialog(final BaseActivity activity, final String title, final String message) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      showMessageDialog(activity,
          title,
          message,
          "Cancel",
          null,
          "Go to App info",
          new BmDialog.PositiveListener() {
            @Override
            public void onPositive() {
              try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    } else {
      ToastUtils.showToast(activity, "Oops, no permission to do it!");
    }
  }
}
