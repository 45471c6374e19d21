/*
 * Shows one restaurant menu item so the user can pick a size, modifiers, a quantity and notes,
 * then add it to the shopping cart or update an existing cart entry. onCreate reads the item
 * either from serialized extras (new order) or by resolving the cart item's size id against the
 * cart menu (edit), attaches sorted modifier types to each size, and calls selectSize to build the
 * screen. selectSize rebuilds orderItem and the modifier rows, and child activities started from
 * those rows report back through onActivityResult, which writes the choices into orderItem via
 * setOrderedModifierDetailsToType. updateTotal and updateOrderButton re-derive the price and the
 * button state from orderItem after every change, and isReceiverEnabled validates the order before
 * a SubmitOrderTask is started.
 */
package com.galtadex;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtadex.preferences.CartPreferences;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.DialogBuilder;
import com.galtadex.customwidgets.MessageToast;
import com.galtadex.customwidgets.ProgressIndicator;
import com.galtadex.listeners.ActivityCallback;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.CartItem;
import com.galtadex.models.IncludedModifier;
import com.galtadex.models.MenuItem;
import com.galtadex.models.MenuItemSize;
import com.galtadex.models.ModifierDetail;
import com.galtadex.models.ModifierRecord;
import com.galtadex.models.ModifierType;
import com.galtadex.models.OrderItem;
import com.galtadex.models.Restaurant;
import com.galtadex.models.RestaurantMenu;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class MenuItemDetailsActivity extends CustomActivity implements ActivityCallback2 {

	Restaurant restaurant;
	/**
	 * The order being built on screen; selectSize replaces it with a fresh OrderItem each time a
	 * size is chosen, and the modifier handlers write the user's selections into it.
	 */
	OrderItem orderItem;
	SubmitOrderTask submitTask;
	CustomDialog differentRestaurantsDialog, orderNotValidDialog, notLoggedInDialog;
	GlobalState globalState;

	/**
	 * The cart entry being edited, set only when the intent flags an edit; it supplies the
	 * starting size, quantity, notes and included modifiers, and is null for a new order.
	 */
	CartItem modifiedOrderItem;
	private String addToOrderText, updateItemText;
	/**
	 * Kept so updateOrderButton can put the real submit action back after it has swapped in a
	 * listener that only shows an error toast.
	 */
	private OnClickListener addToOrderClickListener;

	/**
	 * Tag given to the next modifier row view; reset to 10001 on each size change and increased
	 * per row, so a child activity can return the tag and the matching row can be found in
	 * typesContainer.
	 */
	private int nextModifierViewTag;

	CartPreferences itemSelectionHelper;
	ActivityCallback activityCallback;
	/**
	 * Modifier selections of the order that existed before the last size change, used by
	 * addModifierTypes to carry matching choices over to the new size.
	 */
	private ArrayList previousModifierTypes;
	private LinearLayout navBarContainer;
	private long startTime, endTime;
	private LayoutInflater layoutInflater;
	private LinearLayout typesContainer, sizeContainer;
	private TextView titleView, nameView, priceView, descriptionView;

	private ImageButton backButton;
	private Button addToOrderButton, nevermindButton;
	private TextView quantityHeader, decrementButton, incrementButton, notesHeader;
	EditText notesField;

	TextView quantityView;
	MenuItem menuItem;
	private ArrayList sizes;
	/**
	 * The menu's sizes whose menuItemId equals this item's id, sorted cheapest first; positions in
	 * this list are what the size chooser returns and what selectSize takes.
	 */
	ArrayList sizesForItem;
	private ArrayList modifierTypes, modifierDetails, modifierTemplates;

	ProgressIndicator progressView;
	RestaurantMenu menu;
	/**
	 * True when an existing cart item is being edited; it changes where the data comes from, the
	 * button text, and whether quantity and notes are kept on a size change.
	 */
	boolean isBeingModified = false;
	/**
	 * Set by selectSize from the chosen size's types; addModifierTypes reads hasOptionalChoices to
	 * decide whether the last required row needs a divider before the optional rows.
	 */
	private boolean hasRequiredChoices = false, hasOptionalChoices = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start of a timing measurement logged as screen creation time at the end of a successful
		// onCreate.
		startTime = AddressFormatter.getCurrentTime();

		setContentView(R.layout.menu_item_details_layout);
		globalState = GlobalState.getInstance();

		navBarContainer = (LinearLayout) this.findViewById(R.id.navBarContainer);
		// The navigation bar is hidden on this screen.
		navBarContainer.setVisibility(View.GONE);

		layoutInflater = LayoutInflater.from(this);
		typesContainer = (LinearLayout) findViewById(R.id.menu_item_details_linear_layout);
		sizeContainer = (LinearLayout) findViewById(R.id.menu_item_size_linear_layout);

		// All intents to the size and modifier chooser screens come from this listener, which is
		// cast to OrderActionListener where it is used.
		activityCallback = new OrderActionListener(this);

		addToOrderText = getString(R.string.add_to_order);
		updateItemText = getString(R.string.update_item);

		titleView = (TextView) findViewById(R.id.menu_item_details_activity_title);
		titleView.setSelected(true);
		titleView.setTypeface(globalState.getArialTypeface());

		addToOrderButton = (Button) findViewById(R.id.add_to_order_button);
		addToOrderButton.setTypeface(globalState.getArialTypeface());

		nevermindButton = (Button) findViewById(R.id.nevermind_button);
		nevermindButton.setTypeface(globalState.getArialTypeface());

		// - Retrieve passed data ----------------------------------------------------------------------------------------

		boolean dataError = false;

		// Each step below runs only if all earlier ones succeeded; the first missing piece sets
		// dataError, which skips the rest and makes onCreate finish the activity.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			AppLog.log("MenuItemDetailsActivity", "extras == null");
			dataError = true;
		}

		if (!dataError) {

			// In edit mode the item is not passed directly: the cart item's size id is matched to
			// a menu size, that size's menuItemId to a menu item. Example: cart size 12 maps to a
			// size whose menuItemId is 40, so menu item 40 is shown.
			isBeingModified = extras.getBoolean("isItemBeingModified", false);

			if (isBeingModified) {
				modifiedOrderItem = (CartItem) extras.getSerializable("modifiedOrderItem");
				if (modifiedOrderItem == null) {
					AppLog.log("MenuItemDetailsActivity", "modifiedOrderItem == null");
					dataError = true;
				}

				if (!dataError) {
					menu = globalState.getShoppingCartRestaurantMenu();

					if (menu == null) {
						AppLog.log("MenuItemDetailsActivity", "menu == null");
						dataError = true;
					}
				}

				if (!dataError) {

					ArrayList sizes = menu.getSizes();

					long modifiedMenuItemID = -1;

					long sizeID = modifiedOrderItem.getSizeId();
					for (MenuItemSize size : (ArrayList<MenuItemSize>) sizes) {
						if (size.getId() == sizeID) {
							modifiedMenuItemID = size.getMenuItemId();
							break;
						}
					}

					if (modifiedMenuItemID == -1) {
						AppLog.log("MenuItemDetailsActivity", "bad modifiedMenuItemID !");
						dataError = true;
					}

					if (!dataError) {
						ArrayList allMenuItems = menu.getMenuItems();
						for (MenuItem i : (ArrayList<MenuItem>) allMenuItems) {
							if (i.getId() == modifiedMenuItemID) {
								this.menuItem = i;
								break;
							}
						}

						if (this.menuItem == null) {
							AppLog.log("MenuItemDetailsActivity",
									"couldn't find menu item basing on id!");
							dataError = true;
						}
					}

					if (!dataError) {
						restaurant = globalState.getShoppingCartRestaurant();
						if (restaurant == null) {
							AppLog.log("MenuItemDetailsActivity", "restaurant == null");
							dataError = true;
						}
					}

				}
			} else {

				// For a new order the menu, item and restaurant all arrive as serialized extras.
				menu = (RestaurantMenu) extras.getSerializable("serializedMenu");
				if (menu == null) {
					AppLog.log(
							"MenuItemDetailsActivity",
							"Obtaining serialized menu failed !!!  (menu == null)");
					dataError = true;
				}

				if (!dataError) {
					menuItem = (MenuItem) extras.getSerializable("serializedMenuItem");
					if (menuItem == null) {
						AppLog.log("MenuItemDetailsActivity", "menuItem == null");
						dataError = true;
					}
				}

				if (!dataError) {
					restaurant = (Restaurant) extras.getSerializable("serializedRestaurant");
					if (restaurant == null) {
						AppLog.log("MenuItemDetailsActivity", "restaurant == null");
						dataError = true;
					}
				}
			}

		}

		// -- Fill the graphics -------------------------------------------------------------------------

		if (!dataError) {
			// From here on menuItem, menu and restaurant are known to be non-null.
			AppLog.log("MenuItemDetailsActivity", "restaurant: " + restaurant.getName());

			nameView = (TextView) findViewById(R.id.menu_item_name);
			if (menuItem.getName() != null) {
				nameView.setText(menuItem.getName());
			} else {
				nameView.setVisibility(View.INVISIBLE);
			}

			descriptionView = (TextView) findViewById(R.id.menu_item_description);
			String description = menuItem.getDescription();
			// A description that is null or only whitespace removes the view from the layout
			// instead of showing an empty line.
			if (description != null && description.trim().length() != 0) {
				descriptionView.setText(description);
			} else {
				descriptionView.setVisibility(View.GONE);
			}

			priceView = (TextView) findViewById(R.id.total_price);

			// -- Find and set actions on buttons -----------------------------------------------------------------------

			backButton = (ImageButton) findViewById(R.id.back_button);
			// The back arrow takes the same path as the system back key, so the current restaurant
			// and menu are restored to GlobalState.
			backButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onBackPressed();
				}

			});

			// -- Quantity elements ---------------------------------------------------------------------------------------------------------------

			quantityHeader = (TextView) findViewById(R.id.quantity_header);
			quantityHeader.setTypeface(globalState.getArialTypeface());

			quantityView = (TextView) findViewById(R.id.quantity_number);
			decrementButton = (TextView) findViewById(R.id.quantity_decrement_button);
			incrementButton = (TextView) findViewById(R.id.quantity_increment_button);

			quantityView.setTypeface(globalState.getArialTypeface());

			// orderItem has not been assigned yet at this point, so this starts the quantity at 1;
			// updateQuantity only changes the view while orderItem is null.
			if (orderItem != null && orderItem.getQuantity() > 0) {
				updateQuantity(orderItem.getQuantity());
			} else {
				updateQuantity(1);
			}

			// When editing, the cart item's quantity overrides the default of 1.
			if (isBeingModified) {
				int quantity = modifiedOrderItem.getQuantity();
				updateQuantity(quantity);
			}

			decrementButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The quantity is read back from the view text, so the view is the single
					// source of the current count; it never drops below 1.
					int quantity = Integer.parseInt(quantityView.getText().toString());
					if (quantity > 1) {
						quantity--;
						updateQuantity(quantity);
					}
				}

			});

			incrementButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					int quantity = Integer.parseInt(quantityView.getText().toString());

					// The cap from getMaxQuantity depends on whether this item's restaurant is the
					// one already in the cart; an empty cart counts as the current restaurant.
					boolean isCurrentRestaurant = true;
					if (globalState.getShoppingCartRestaurant() != null) {

						if (restaurant.getId() != globalState.getShoppingCartRestaurant().getId()) {
							isCurrentRestaurant = false;
						}
					}

					if (quantity < AddressFormatter.getMaxQuantity(modifiedOrderItem, isCurrentRestaurant)) {
						quantity++;
						updateQuantity(quantity);
					}
				}
			});

			// -- Set notes -------------------------------------------------------------------------------------------------------------------

			notesHeader = (TextView) findViewById(R.id.notes_header);
			notesHeader.setTypeface(globalState.getArialTypeface());
			notesField = (EditText) findViewById(R.id.notesET);

			notesField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				// Returns true only for IME_NULL, the action reported for the Enter key, so that
				// key press is consumed; other editor actions are left to the default handling.
				public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
					boolean done = false;
					if (actionId == EditorInfo.IME_NULL) {
						done = true;
					}
					return done;
				}
			});

			if (isBeingModified) {
				notesField.setText(modifiedOrderItem.getNotes());
			}

			nevermindButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});

			// This listener is stored so updateOrderButton can restore it after replacing it with
			// an error-toast listener.
			addToOrderClickListener = new OnClickListener() {

				public void onClick(View v) {
					isReceiverEnabled();
				}
			};

			addToOrderButton.setOnClickListener(addToOrderClickListener);

			// -- "General" part ------------------------------------------------------------------------------------------------------------------------

			sizesForItem = new ArrayList(); // Sizes that belong to this menu item

			// Only sizes belonging to this menu item are kept; the menu holds sizes for all of its
			// items.
			sizes = menu.getSizes();

			long menuItemID = menuItem.getId();
			for (MenuItemSize size : (ArrayList<MenuItemSize>) sizes) {
				if (size.getMenuItemId() == menuItemID) {
					sizesForItem.add(size);
				}
			}

			// -- Sort sizes by price (cheapest first) ----------------------------------------------------------------
			Collections.sort(sizesForItem, new Comparator() {

				// Compares parsed prices; if either price does not parse, the pair counts as
				// equal. Example: sizes priced 5 and 3.5 end up as 3.5 then 5.
				public int compare(Object object1, Object object2) {
					BigDecimal price1 = AddressFormatter.parsePrice(((MenuItemSize) object1).getPrice());
					BigDecimal price2 = AddressFormatter.parsePrice(((MenuItemSize) object2).getPrice());

					if (price1 == null || price2 == null) {
						return 0;
					} else {
						return price1.compareTo(price2);
					}
				}
			});

			for (int i = 0; i < sizesForItem.size(); i++) {
				AppLog.log("MenuItemDetailsActivity",
						"size: " + ((MenuItemSize) sizesForItem.get(i)).getName() + ", template: "
								+ ((MenuItemSize) sizesForItem.get(i)).getTemplateId());
			}

			// -- Modifiers ---------------------------------------------------------------------------------------

			modifierTypes = menu.getModifierTypes();
			// For each size, the types sharing its template id are gathered, each type gets its
			// details (matched by type id), and each detail is linked to its ModifierRecord by
			// modifier id.
			modifierDetails = menu.getModifierDetails();
			modifierTemplates = menu.getModifierRecords();

			for (int i = 0; i < sizesForItem.size(); i++) {

				MenuItemSize m = (MenuItemSize) sizesForItem.get(i);
				long currentTemplateID = m.getTemplateId();

				AppLog.log("MenuItemDetailsActivity", "currentTemplateID: " + currentTemplateID);

				ArrayList modifierTypeList = new ArrayList();

				for (ModifierType t : (ArrayList<ModifierType>) modifierTypes) {
					if (currentTemplateID == t.getTemplateId()) {
						long currentTypeID = t.getId();

						ArrayList details = new ArrayList();
						for (ModifierDetail d : (ArrayList<ModifierDetail>) modifierDetails) {

							if (currentTypeID == d.getTypeId()) {
								long modifierID = d.getModifierId();

								for (ModifierRecord mm : (ArrayList<ModifierRecord>) modifierTemplates) {
									if (modifierID == mm.getId()) {
										d.setModifierRecord(mm);
										break;
									}
								}

								details.add(d);
							}
						}

						// -- Sort modifier details in the order given by type
						Collections.sort(details, new Comparator() {
							// Details within a type are shown in ascending displayIndex order.
							public int compare(Object object1, Object object2) {
								return (((ModifierDetail) object1).getDisplayIndex() - ((ModifierDetail) object2)
										.getDisplayIndex());
							}
						});

						t.setModifierDetails(details);
						modifierTypeList.add(t);
					}
				}

				// -- Sort modifiers by required/optional and then display index
				Collections.sort(modifierTypeList, new Comparator() {
					// Required types come before optional ones; within each group by ascending
					// displayIndex. Example: optional index 1, required index 3, required index 2
					// sort as required 2, required 3, optional 1.
					public int compare(Object arg0, Object arg1) {
						boolean isRequired0 = ((ModifierType) arg0).isRequired();
						boolean isRequired1 = ((ModifierType) arg1).isRequired();

						if (isRequired0 == isRequired1) {
							// Both args required or optional -> order by
							// display index
							int index0 = ((ModifierType) arg0).getDisplayIndex();
							int index1 = ((ModifierType) arg1).getDisplayIndex();
							return index0 - index1;

						} else if (isRequired0 && !isRequired1) {
							return -1; // arg0 should come earlier than arg1
						} else {
							return +1; // arg0 should come later than arg1
						}
					}
				});

				// The size now owns its sorted types, which selectSize, isReceiverEnabled and
				// updateOrderButton read back.
				m.setModifierTypes(modifierTypeList);
			}

			AppLog.log("MenuItemDetailsActivity", "------------------------------------");

			for (MenuItemSize m : (ArrayList<MenuItemSize>) sizesForItem) {
				AppLog.log("MenuItemDetailsActivity", "template: " + m.getTemplateId());
				AppLog.log("MenuItemDetailsActivity",
						"m.getModifierTypesList().size(): " + m.getModifierTypes().size());

				for (ModifierType t : (ArrayList<ModifierType>) m.getModifierTypes()) {
					AppLog.log("MenuItemDetailsActivity", "   type: " + t.getName()
							+ ", displayIndex: " + t.getDisplayIndex() + ", required: " + t.isRequired());

					for (ModifierDetail d : (ArrayList<ModifierDetail>) t.getModifierDetails()) {
						AppLog.log("MenuItemDetailsActivity", "      menuModifier: "
								+ d.getModifierRecord().getName() + ", displayIndex: " + d.getDisplayIndex());
					}
				}
			}

			AppLog.log("MenuItemDetailsActivity", "------------------------------------");

			// In edit mode the position of the cart item's size in the sorted list is selected; if
			// no size matches, the cheapest size at position 0 is used.
			if (isBeingModified) {
				boolean matchFound = false;

				for (int i = 0; i < sizesForItem.size(); i++) {
					if (((MenuItemSize) sizesForItem.get(i)).getId() == modifiedOrderItem.getSizeId()) {
						matchFound = true;
						selectSize(i);
					}
				}

				if (!matchFound) {
					AppLog.log("MenuItemDetailsActivity",
							"ERROR: Couldn't match size! choosing first size instead.");
					selectSize(0);
				}
			} else {
				selectSize(0);
			}

			// Must run after selectSize, because it reads orderItem's size and modifier types.
			updateOrderButton();

			// The screen still opens when online ordering is off; the user gets a toast and
			// updateOrderButton has already disabled the button.
			if (!restaurant.isOnlineOrderEnabled()) {
				MessageToast.makeText(MenuItemDetailsActivity.this, R.string.online_order_not_enabled,
						Toast.LENGTH_LONG).show();
			}

			endTime = AddressFormatter.getCurrentTime();

			AppLog.log("MenuItemDetailsActivity", "Menu Item Details screen creation time: "
					+ (double) ((double) (endTime - startTime) / 1000) + " s");

		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		AppLog.log("MenuItemDetailsActivity", "ON DESTROY ---------------------------------------");

		// Cancelling the dialog here keeps it from outliving the activity window.
		if (differentRestaurantsDialog != null) {
			differentRestaurantsDialog.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the app has been flagged as shutting down, this screen closes as soon as it comes
		// back to the front.
		if (globalState.isShutdown()) {
			finish();
		} else {
			AddressFormatter.applyRootLayout(this, findViewById(R.id.root_layout));
		}
	}

	/**
	 * Rebuilds the order and all choice rows for the size at the given position in sizesForItem;
	 * called from onCreate and when the size chooser returns.
	 */
	private void selectSize(int sizeToChoose) {

		// The old order's modifier selections are saved before orderItem is replaced so
		// addModifierTypes can re-apply them to the new size.
		if (orderItem != null) {
			if (orderItem.getModifierTypes() != null) {
				previousModifierTypes = orderItem.getModifierTypes();
			}
		}

		// Update orderItem with chosen size/price ---------------------------
		int quantity = 1;
		// The quantity of the previous order survives the size change; the first call, with no
		// previous order, starts at 1.
		if (orderItem != null && orderItem.getQuantity() > 0) {
			quantity = orderItem.getQuantity();
		}

		orderItem = new OrderItem();
		orderItem.setQuantity(quantity);

		MenuItemSize size = (MenuItemSize) sizesForItem.get(sizeToChoose);
		orderItem.setSize(size);

		final long chosenSizeID = size.getId();

		// For a new order the view is updated from the fresh orderItem; in edit mode the quantity
		// and notes currently on screen are copied into the new orderItem instead.
		if (!isBeingModified) {
			if (orderItem != null && orderItem.getQuantity() > 0) {
				updateQuantity(orderItem.getQuantity());
			} else {
				if (orderItem != null) {
					orderItem.setQuantity(1);
				}
				updateQuantity(1);
			}

			if (orderItem != null && orderItem.getNotes() != null && orderItem.getNotes().trim().length() > 0) {
				notesField.setText(orderItem.getNotes());
			} else {
				notesField.setText("");
			}
		} else {
			orderItem.setQuantity(Integer.parseInt(quantityView.getText().toString()));
			orderItem.setNotes(notesField.getText().toString());
		}

		AppLog.log("MenuItemDetailsActivity", "-------- CURRENT ORDER -----------------------");
		AppLog.log("MenuItemDetailsActivity", "size: " + orderItem.getSize().getName() + " "
				+ orderItem.getSize().getPrice());

		if (orderItem.getModifierTypes() != null) {
			for (ModifierType t : (ArrayList<ModifierType>) orderItem.getModifierTypes()) {
				AppLog.log("MenuItemDetailsActivity", "  type: " + t.getName());

				if (t.getModifierDetails() != null) {
					for (ModifierDetail d : (ArrayList<ModifierDetail>) t.getModifierDetails()) {
						AppLog.log("MenuItemDetailsActivity", "    "
								+ d.getModifierRecord().getName() + " " + d.getPrice());
					}
				}
			}

			if (notesField.getText() != null && notesField.getText().toString().trim().length() > 0) {
				AppLog.log("MenuItemDetailsActivity",
						"Notes:\n" + notesField.getText().toString());
			}
		}

		typesContainer.removeAllViews();

		// --- Add a view to choose size ------------------------------------------------------
		sizeContainer.removeAllViews();

		// The size row uses the same layout as modifier rows but shows the boxes icon instead of a
		// required/optional icon, and opens the size chooser with request code 10.
		final View sizeChoiceView = layoutInflater.inflate(R.layout.choice_layout, null);

		TextView sizeTypeText = (TextView) sizeChoiceView.findViewById(R.id.choice_type_text);
		sizeTypeText.setTypeface(globalState.getArialTypeface());

		sizeTypeText.setText(R.string.size_text);

		TextView chosenValuesText = (TextView) sizeChoiceView.findViewById(R.id.chosen_values_text);
		chosenValuesText.setText(size.getName());

		TextView priceText = (TextView) sizeChoiceView.findViewById(R.id.price_for_chosen_values_text);
		priceText.setText(AddressFormatter.formatPrice(size.getPrice()));

		ImageView choiceIconImage = (ImageView) sizeChoiceView.findViewById(R.id.choice_icon);
		ImageView boxesImage = (ImageView) sizeChoiceView.findViewById(R.id.boxes_icon);

		choiceIconImage.setVisibility(View.GONE);
		boxesImage.setVisibility(View.VISIBLE);

		LinearLayout currentLayout = (LinearLayout) sizeChoiceView.findViewById(R.id.choice_linear_layout);
		currentLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				Intent launchMenuSizes = ((OrderActionListener) activityCallback).getChooseMenuItemSizeIntent(
						MenuItemDetailsActivity.this,
						restaurant,
						menuItem,
						chosenSizeID
				);

				startActivityForResult(launchMenuSizes, 10);
			}
		});

		sizeContainer.addView(sizeChoiceView);

		// Required types are laid out first, then optional ones, each group keeping the sorted
		// order set in onCreate.
		ArrayList typeList = size.getModifierTypes();
		ArrayList requiredTypes = new ArrayList();
		ArrayList optionalTypes = new ArrayList();

		for (ModifierType modifierType : (ArrayList<ModifierType>) typeList) {
			if (modifierType.isRequired()) {
				requiredTypes.add(modifierType);
			} else {
				optionalTypes.add(modifierType);
			}
		}

		// Tags restart here because typesContainer was just emptied, so tags only need to be
		// unique among the current rows.
		nextModifierViewTag = 10001;

		if (requiredTypes.size() > 0) {
			hasRequiredChoices = true;
		} else {
			hasRequiredChoices = false;
		}

		if (optionalTypes.size() > 0) {
			hasOptionalChoices = true;
		} else {
			hasOptionalChoices = false;
		}

		if (hasRequiredChoices) {
			addModifierTypes(requiredTypes);
		}

		if (hasOptionalChoices) {
			addModifierTypes(optionalTypes);
		}

		// Recomputed because the new orderItem may carry a different size price and carried-over
		// modifiers.
		updateTotal();
		AddressFormatter.applyRootLayout(MenuItemDetailsActivity.this, findViewById(R.id.root_layout));
	}

	/**
	 * Adds one tappable row per modifier type to typesContainer and pre-selects details taken from
	 * the edited cart item or from the previous size's order.
	 */
	private void addModifierTypes(ArrayList listOfModifierTypes) {

		for (int i = 0; i < listOfModifierTypes.size(); i++) {

			final ModifierType modifierType = (ModifierType) listOfModifierTypes.get(i);

			final View modifierChoiceView = layoutInflater.inflate(R.layout.choice_layout, null);
			// Captured per row so the click handler sends this row's tag to the child activity.
			final int currentTag = nextModifierViewTag;

			modifierChoiceView.setTag(currentTag);

			ImageView iconImage = (ImageView) modifierChoiceView.findViewById(R.id.choice_icon);

			if (modifierType.isRequired()) {
				iconImage.setImageResource(R.drawable.required_not_selected);
			} else {
				iconImage.setImageResource(R.drawable.optional_not_selected);
			}

			TextView modifierTypeText = (TextView) modifierChoiceView.findViewById(R.id.choice_type_text);

			modifierTypeText.setTypeface(globalState.getArialTypeface());
			modifierTypeText.setText(modifierType.getName());

			TextView chosenValuesText = (TextView) modifierChoiceView.findViewById(R.id.chosen_values_text);
			chosenValuesText.setText("");

			TextView priceText = (TextView) modifierChoiceView.findViewById(R.id.price_for_chosen_values_text);
			priceText.setText("");

			LinearLayout currentLayout = (LinearLayout) modifierChoiceView.findViewById(R.id.choice_linear_layout);

			final int minSelection = modifierType.getMinSelection();
			final int maxSelection = modifierType.getMaxSelection();

			// A type allowing exactly one choice opens the expandable list with request code 20;
			// any other min/max opens the multi-choice list with request code 30.
			currentLayout.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {

					Intent launchModifierList;

					if (minSelection == 1 && maxSelection == 1) {
						launchModifierList = ((OrderActionListener) activityCallback).getExpandableListIntent(
								MenuItemDetailsActivity.this, copyModifierDetailsForType(modifierType, true),
								modifierType, currentTag);
						startActivityForResult(launchModifierList, 20);
					} else {
						launchModifierList = ((OrderActionListener) activityCallback).getModifierListIntent(
								MenuItemDetailsActivity.this, copyModifierDetailsForType(modifierType, false),
								modifierType, currentTag);
						startActivityForResult(launchModifierList, 30);
					}
				}

			});

			typesContainer.addView(modifierChoiceView);

			// A divider follows every row except the last in the list; the last required row also
			// gets one when optional rows follow. Example: two required and one optional type give
			// dividers after both required rows only.
			if (i < listOfModifierTypes.size() - 1 || (modifierType.isRequired() && hasOptionalChoices)) {
				View ruledDividerView = layoutInflater.inflate(R.layout.rounded_list_divider, null);
				typesContainer.addView(ruledDividerView);
			}

			if (isBeingModified) {
				// -- Set previously ordered modifiers -------------------------------------------------------------------------------------

				ArrayList orderedModifiers = modifiedOrderItem.getIncludedModifiers();
				// The cart item's included modifiers are matched to this type's details by detail
				// id; details of other types find no match and are skipped.
				ArrayList unorderedModifierDetails = modifierType.getModifierDetails();

				ArrayList orderedModifiersForType = new ArrayList();
				if (orderedModifiers != null) {
					for (IncludedModifier m1 : (ArrayList<IncludedModifier>) orderedModifiers) {
						for (ModifierDetail m2 : (ArrayList<ModifierDetail>) unorderedModifierDetails) {
							if (m1.getDetailId() == m2.getDetailId()) {
								orderedModifiersForType.add(m2);
								break;
							}
						}
					}
				}

				for (ModifierDetail m : (ArrayList<ModifierDetail>) orderedModifiersForType) {
					m.setSelected(true);
				}

				// The display mode repeats the request code that this row's click would use, so
				// the row label and icon are drawn the same way as after a chooser returns.
				int displayMode = 30;
				if (minSelection == 1 && maxSelection == 1) {
					displayMode = 20;
				}

				// A separate ModifierType object is registered in orderItem, so the type stored on
				// the size is not the object whose detail list is replaced with the selection.
				setOrderedModifierDetailsToType(orderedModifiersForType, new ModifierType(modifierType), currentTag,
						displayMode, minSelection, maxSelection, null);
			}

			if (previousModifierTypes != null) {
				AppLog.log("MenuItemDetailsActivity",
						"typesWithOrderedModifiersListFromPreviousOrder != null");

				ArrayList<ModifierDetail> detailsForCurrentType = new ArrayList();

				// Only the first previous type whose trimmed name matches this one ignoring case
				// is used; its details are matched to this type's details by modifier id, since
				// detail ids can differ between sizes.
				for (ModifierType t : (ArrayList<ModifierType>) previousModifierTypes) {
					if (!t.getName().trim().equalsIgnoreCase(modifierType.getName().trim()))
						continue; // Only the previous type with the same name is used

					ArrayList<ModifierDetail> listOfDetails = t.getModifierDetails();

					for (ModifierDetail d : (ArrayList<ModifierDetail>) listOfDetails) {
						for (ModifierDetail d1 : (ArrayList<ModifierDetail>) modifierType.getModifierDetails()) {
							if (d.getModifierId() == d1.getModifierId()) {
								AppLog.log("MenuItemDetailsActivity", "FOUND matching modifier");
								detailsForCurrentType.add(d1);
								break;
							}
						}
					}

					break;
				}

				for (ModifierDetail d : (ArrayList<ModifierDetail>) detailsForCurrentType) {
					d.setSelected(true);
				}

				int displayMode = 30;
				if (minSelection == 1 && maxSelection == 1) {
					displayMode = 20;
				}

				setOrderedModifierDetailsToType(detailsForCurrentType, new ModifierType(modifierType), currentTag,
						displayMode, minSelection, maxSelection, null);
			} else {
				AppLog.log("MenuItemDetailsActivity",
						"typesWithOrderedModifiersListFromPreviousOrder == null !");
			}

			// Advanced once per type so each row in the container has its own tag.
			nextModifierViewTag++;
		}
	}

	/**
	 * Stores the chosen details as the type's selection in orderItem and refreshes the matching
	 * row's text and icon. Display mode 20 marks the row done when anything is chosen; mode 30
	 * compares the count with minSelection.
	 */
	private void setOrderedModifierDetailsToType(ArrayList listOfOrderedDetails, ModifierType type, int viewTag,
			int displayMode, int minSelection, int maxSelection, String modifierTextValue) {

		AppLog.log("MenuItemDetailsActivity", "setOrderedModifierDetailsToType");

		// The given type object is itself placed in orderItem with the chosen list as its details,
		// so callers pass a type object separate from the one held by the size.
		type.setModifierDetails(listOfOrderedDetails);

		boolean found = false;

		ArrayList currentModifierTypes = orderItem.getModifierTypes();

		if (currentModifierTypes == null || currentModifierTypes.size() == 0) {
			orderItem.addModifierType(type);
		} else {

			// An existing entry with the same type id is replaced in place, keeping its position;
			// otherwise the type is appended.
			for (int k = 0; k < currentModifierTypes.size(); k++) {
				ModifierType t = (ModifierType) currentModifierTypes.get(k);

				if (t.getId() == type.getId()) {
					found = true;
					orderItem.setModifierType(k, type);
					break;
				}
			}

			if (!found) {
				orderItem.addModifierType(type);
			}

		}

		AppLog.log("MenuItemDetailsActivity", "-------- CURRENT ORDER -----------------------");
		AppLog.log("MenuItemDetailsActivity", "size: " + orderItem.getSize().getName() + " "
				+ orderItem.getSize().getPrice());

		if (orderItem.getModifierTypes() != null) {
			for (ModifierType t : (ArrayList<ModifierType>) orderItem.getModifierTypes()) {
				AppLog.log("MenuItemDetailsActivity", "  type: " + t.getName() + " [TYPE_ID: "
						+ t.getId() + "]");

				if (t.getModifierDetails() != null) {
					for (ModifierDetail d : (ArrayList<ModifierDetail>) t.getModifierDetails()) {
						AppLog.log("MenuItemDetailsActivity", "    [DETAIL_ID "
								+ d.getDetailId() + "] [MODIFIER_ID " + d.getModifierId() + "] "
								+ d.getModifierRecord().getName() + " " + d.getPrice());
					}
				}
			}

			if (notesField.getText() != null && notesField.getText().toString().trim().length() > 0) {
				AppLog.log("MenuItemDetailsActivity",
						"Notes:\n" + notesField.getText().toString());
			}
		}

		// A viewTag of -1 means the result carried no tag, so no row is updated; the order data
		// above is still changed.
		if (displayMode == 20) {
			if (viewTag != -1) {

				View viewToSet = AddressFormatter.findTagView(typesContainer, viewTag);

				if (viewToSet != null) {

					TextView valuesText = (TextView) viewToSet.findViewById(R.id.chosen_values_text);

					// Text sent back by the chooser takes precedence; otherwise the label is built
					// from the chosen details.
					if (modifierTextValue != null && modifierTextValue.trim().length() > 0) {
						valuesText.setText(modifierTextValue);
					} else {
						valuesText.setText(AddressFormatter.describeModifiers(listOfOrderedDetails));
					}

					ImageView iconImage = (ImageView) viewToSet.findViewById(R.id.choice_icon);

					if (listOfOrderedDetails.size() > 0) {
						iconImage.setImageResource(R.drawable.required_selected);
					} else {
						iconImage.setImageResource(R.drawable.required_not_selected);
					}
				}
			}
		} else if (displayMode == 30) {
			if (viewTag != -1) {

				View viewToSet = AddressFormatter.findTagView(typesContainer, viewTag);

				if (viewToSet != null) {

					TextView valuesText = (TextView) viewToSet.findViewById(R.id.chosen_values_text);

					if (modifierTextValue != null && modifierTextValue.trim().length() > 0) {
						AppLog.log("MenuItemDetailsActivity", "modifierTextValue: "
								+ modifierTextValue);
						valuesText.setText(modifierTextValue);
					} else {
						AppLog.log("MenuItemDetailsActivity", "modifierTextValue == null ");

						valuesText.setText(AddressFormatter.describeModifiers(listOfOrderedDetails));
					}

					ImageView iconImage = (ImageView) viewToSet.findViewById(R.id.choice_icon);

					// minSelection 0 or -1 is treated as an optional type. Otherwise the row
					// counts as complete once the count reaches the minimum. Example: min 2 with
					// one choice keeps the required-not-selected icon.
					if (minSelection == 0 || minSelection == -1) {
						if (listOfOrderedDetails.size() > 0) {
							iconImage.setImageResource(R.drawable.optional_selected);
						} else {
							iconImage.setImageResource(R.drawable.optional_not_selected);
						}

					} else {
						if (listOfOrderedDetails.size() >= minSelection) {
							iconImage.setImageResource(R.drawable.required_selected);
						} else {
							iconImage.setImageResource(R.drawable.required_not_selected);
						}
					}
				}
			}
		}

		// Every selection change can alter the price, so the total is recomputed last.
		updateTotal();
	}

	/**
	 * Returns a new list holding the type's details, with selected flags set from what orderItem
	 * already holds for the type, to pass to a chooser screen.
	 */
	final ArrayList copyModifierDetailsForType(ModifierType type, boolean remember) {
		// Only the list is new; the detail objects are the same ones the type holds, so clearing
		// and setting their flags affects those objects too.
		ArrayList copyOfListOfDetails = new ArrayList(type.getModifierDetails());

		for (ModifierDetail d : (ArrayList<ModifierDetail>) copyOfListOfDetails) {
			d.setSelected(false);
		}

		ArrayList currentModifierTypes = orderItem.getModifierTypes();

		if (currentModifierTypes == null || currentModifierTypes.size() == 0) {
			return copyOfListOfDetails;
		}

		// No break here, so if several entries share the type id the last one is used.
		int correctIndex = -1;
		for (int i = 0; i < currentModifierTypes.size(); i++) {
			if (((ModifierType) currentModifierTypes.get(i)).getId() == type.getId()) {
				correctIndex = i;
			}
		}

		if (correctIndex == -1) {
			return copyOfListOfDetails;
		}

		ArrayList listOfDetailsToCheck = ((ModifierType) currentModifierTypes.get(correctIndex)).getModifierDetails();

		// A detail is marked when its modifier id appears in the stored selection. Example: stored
		// ids {7} against details 5, 7, 9 marks only 7.
		for (int z = 0; z < copyOfListOfDetails.size(); z++) {
			long thisID = ((ModifierDetail) copyOfListOfDetails.get(z)).getModifierId();

			for (int zz = 0; zz < listOfDetailsToCheck.size(); zz++) {
				if (thisID == ((ModifierDetail) listOfDetailsToCheck.get(zz)).getModifierId()) {
					((ModifierDetail) copyOfListOfDetails.get(z)).setSelected(true);

					// Stop at the first selected detail
					if (remember) {
						// With remember set, as for single-choice types, the first match ends the
						// scan so at most one detail is marked.
						return copyOfListOfDetails;
					}
				}
			}
		}

		return copyOfListOfDetails;
	}

	/**
	 * Runs when the enabled add/update button is pressed: checks the chosen size's modifier rules,
	 * then login, then that the cart holds no other restaurant, and only then starts
	 * SubmitOrderTask.
	 */
	final void isReceiverEnabled() {

		StringBuilder message = new StringBuilder();

		MenuItemSize chosenSize = orderItem.getSize();
		ArrayList allModifierTypes = null;

		// Without a chosen size or size list, or if the chosen size is not in the list, nothing is
		// validated or submitted.
		if (chosenSize != null && sizesForItem != null) {
			for (MenuItemSize size : (ArrayList<MenuItemSize>) sizesForItem) {
				if (chosenSize.getId() == size.getId()) {
					allModifierTypes = size.getModifierTypes();
					break;
				}
			}
		} else {
			return;
		}

		if (allModifierTypes != null) {
			ArrayList chosenModifierTypes = orderItem.getModifierTypes();

			// Every type of the size is checked and all problems are collected in one message,
			// unlike updateOrderButton, which stops at the first. A type that was never opened is
			// reported only if it is required.
			for (ModifierType allModifierType : (ArrayList<ModifierType>) allModifierTypes) {

				boolean allTypeIsRequired = allModifierType.isRequired();
				ModifierType chosenModifierType;

				if (chosenModifierTypes != null) {

					boolean found = false;
					chosenModifierType = null;

					for (ModifierType t : (ArrayList<ModifierType>) chosenModifierTypes) {
						if (t.getId() == allModifierType.getId()) {
							found = true;
							chosenModifierType = t;
							break;
						}
					}

					if (!found) {
						if (allTypeIsRequired) {
							message.append(getText(R.string.choice_is_required)).append("\n     ")
									.append(allModifierType.getName()).append("\n\n");
						}
						continue;
					}

				} else {
					if (allTypeIsRequired) {
						message.append(getText(R.string.choice_is_required)).append("\n     ")
								.append(allModifierType.getName()).append("\n\n");

					}
					continue;
				}

				ArrayList listOfChosenModifierDetailsOfCurrentType = chosenModifierType.getModifierDetails();

				int currentSelectionNumber;
				if (listOfChosenModifierDetailsOfCurrentType == null) {
					currentSelectionNumber = 0;
				} else {
					currentSelectionNumber = listOfChosenModifierDetailsOfCurrentType.size();
				}

				// A maxSelection of -1 or lower means no upper limit. Example: min 1, max 2 with
				// three choices reports too many; min 1 with none reports not enough.
				if (currentSelectionNumber < allModifierType.getMinSelection()) {
					message.append(getText(R.string.choice_not_enough)).append("\n     ")
							.append(allModifierType.getName()).append(" (").append(getText(R.string.min_is))
							.append(" ").append(allModifierType.getMinSelection()).append(")").append("\n\n");
				} else if (allModifierType.getMaxSelection() > -1
						&& currentSelectionNumber > allModifierType.getMaxSelection()) {
					message.append(getText(R.string.choice_too_many)).append("\n     ")
							.append(allModifierType.getName()).append(" (").append(getText(R.string.max_is))
							.append(" ").append(allModifierType.getMaxSelection()).append(")").append("\n\n");
				}

			}
		} else {
			return;
		}

		String m = message.toString();
		// Any collected text means the order is invalid; the dialog is built and the method
		// returns without submitting.
		if (m.trim().length() > 0) {

			orderNotValidDialog = new DialogBuilder(MenuItemDetailsActivity.this)

					.setTitle(R.string.order_not_valid_title)
					.setMessage(m)
					.setCancelable(false)
					.create();

			orderNotValidDialog.setNegativeButton(R.string.button_back, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}

			});

			return;
		}

		// A null user profile means nobody is logged in; the positive button opens the login
		// screen.
		if (globalState.getUserProfile2() == null) {

			notLoggedInDialog = new DialogBuilder(MenuItemDetailsActivity.this)

					.setTitle(R.string.not_logged_in_title)
					.setMessage(R.string.not_logged_in_message)
					.setCancelable(true)
					.create();

			notLoggedInDialog.setPositiveButton(R.string.not_logged_in_positive_button,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							startActivity(new Intent(MenuItemDetailsActivity.this, UserLoginActivity.class));
						}
					});

			notLoggedInDialog.setNegativeButton(R.string.not_logged_in_negative_button,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							arg0.cancel();
						}
					});

			return;
		}

		try {
			if (globalState.getShoppingCartRestaurant() != null) {
				AppLog.log("MenuItemDetailsActivity", "shoppingCartRestaurant: "
						+ globalState.getShoppingCartRestaurant().getName() + " ["
						+ globalState.getShoppingCartRestaurant().getId() + "]");
				AppLog.log("MenuItemDetailsActivity", "restaurant: " + restaurant.getName() + " ["
						+ restaurant.getId() + "]");
			} else {
				AppLog.log("MenuItemDetailsActivity", "shoppingCartRestaurant is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cart may hold items from only one restaurant; if it already has another one, the
		// dialog offers to open the shopping cart instead and nothing is submitted.
		if (globalState.getShoppingCartRestaurant() != null
				&& globalState.getShoppingCartRestaurant().getId() != restaurant.getId()) {

			try {
				message = new StringBuilder((String) getText(R.string.different_restaurants_message_part1))
						.append("\n\n").append(globalState.getShoppingCartRestaurant().getName())
						.append("\n\n")
						.append((String) getText(R.string.different_restaurants_message_part2));

				String m1 = message.toString();

				differentRestaurantsDialog = new DialogBuilder(MenuItemDetailsActivity.this)
						.setCancelable(true)
						.setTitle(R.string.different_restaurants_title)
						.setMessage(m1)
						.create();

				differentRestaurantsDialog.setNegativeButton(R.string.different_restaurants_button_negative,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

				differentRestaurantsDialog.setPositiveButton(R.string.different_restaurants_button_positive,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								startActivity(GlobalState
										.getCorrectShoppingCartActivityIntent(MenuItemDetailsActivity.this));
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}

		// Reaching here means every check passed; the task receives this activity.
		submitTask = new SubmitOrderTask(this, false);
		submitTask.execute();

	}

	/**
	 * Sets the add/update button's look and click action from the current state; called after the
	 * first selectSize in onCreate and after every chooser result.
	 */
	private void updateOrderButton() {
		String errorMessage = null;

		// Online ordering being off is checked first, then a full cart, then the modifier rules;
		// the first problem found becomes the message.
		if (!restaurant.isOnlineOrderEnabled()) {
			errorMessage = getString(R.string.online_order_not_enabled);
		} else if (globalState.getSelectedTab() >= 50 && !isBeingModified
				&& restaurant.getId() == globalState.getShoppingCartRestaurant().getId()) {

			errorMessage = "Your Shopping Cart is full. If you want to add another order item, you need to remove some other item first.";

		} else {
			// Same rules as isReceiverEnabled, but the loop breaks on the first failed type and
			// yields a short fixed message.
			MenuItemSize chosenSize = orderItem.getSize();
			ArrayList allModifierTypes = null;

			if (chosenSize != null && sizesForItem != null) {
				for (MenuItemSize size : (ArrayList<MenuItemSize>) sizesForItem) {
					if (chosenSize.getId() == size.getId()) {
						allModifierTypes = size.getModifierTypes();
						break;
					}
				}
			} else {
				return;
			}

			if (allModifierTypes != null) {
				ArrayList chosenModifierTypes = orderItem.getModifierTypes();

				for (ModifierType allModifierType : (ArrayList<ModifierType>) allModifierTypes) {

					boolean allTypeIsRequired = allModifierType.isRequired();
					ModifierType chosenModifierType;

					if (chosenModifierTypes != null) {

						boolean found = false;
						chosenModifierType = null;

						for (ModifierType t : (ArrayList<ModifierType>) chosenModifierTypes) {
							if (t.getId() == allModifierType.getId()) {
								found = true;
								chosenModifierType = t;
								break;
							}
						}

						if (!found) {
							if (allTypeIsRequired) {
								errorMessage = "You didn't set all required choices";
								break;
							}

							continue;
						}

					} else {
						if (allTypeIsRequired) {
							errorMessage = "You didn't set all required choices";
							break;
						}

						continue;
					}

					ArrayList listOfChosenModifierDetailsOfCurrentType = chosenModifierType.getModifierDetails();

					int currentSelectionNumber;
					if (listOfChosenModifierDetailsOfCurrentType == null) {
						currentSelectionNumber = 0;
					} else {
						currentSelectionNumber = listOfChosenModifierDetailsOfCurrentType.size();
					}

					if (currentSelectionNumber < allModifierType.getMinSelection()) {
						errorMessage = "Oops, it seems you didn't pick enough options";
						break;
					} else if (allModifierType.getMaxSelection() > -1
							&& currentSelectionNumber > allModifierType.getMaxSelection()) {
						errorMessage = "Oops, it seems you picked too many options";
						break;
					}

				}
			} else {
				return;
			}
		}

		// With a problem the button looks inactive and a tap only shows the message in a toast;
		// without one the stored submit listener is put back.
		if (errorMessage != null && errorMessage.length() > 0) {

			addToOrderButton.setBackgroundResource(R.drawable.button_inactive_background);
			addToOrderButton.setTextColor(Color.parseColor(getString(R.color.button_text_color_inactive)));

			final String finalMessage = errorMessage;

			addToOrderButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Toast.makeText(MenuItemDetailsActivity.this, finalMessage, Toast.LENGTH_LONG).show();
				}
			});

		} else {
			addToOrderButton.setBackgroundResource(R.drawable.button_positive_background);
			addToOrderButton.setTextColor(Color.parseColor(getString(R.color.button_text_color)));

			addToOrderButton.setOnClickListener(addToOrderClickListener);
		}
	}

	/**
	 * Total is the size price plus the price of every selected detail, times the quantity.
	 * Example: size 4.00 with details 0.50 and 1.00 and quantity 3 gives 5.50 × 3 = 16.50.
	 */
	final void updateTotal() {
		try {
			BigDecimal total = AddressFormatter.parsePrice(orderItem.getSize().getPrice());

			if (orderItem.getModifierTypes() != null) {
				for (ModifierType t : (ArrayList<ModifierType>) orderItem.getModifierTypes()) {
					if (t.getModifierDetails() != null) {
						for (ModifierDetail d : (ArrayList<ModifierDetail>) t.getModifierDetails()) {
							total = total.add(AddressFormatter.parsePrice(d.getPrice()));
						}
					}
				}
			}

			// Quantity multiplies the whole line, modifiers included.
			total = total.multiply(new BigDecimal(orderItem.getQuantity()));
			String totalString = AddressFormatter.formatTotal(total);

			priceView.setText(totalString);

			if (!isBeingModified) {
				addToOrderButton.setText(addToOrderText + " - " + totalString);
			} else {
				addToOrderButton.setText(updateItemText + " - " + totalString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			priceView.setText("");

			if (!isBeingModified) {
				addToOrderButton.setText(addToOrderText);
			} else {
				addToOrderButton.setText(updateItemText);
			}
		}
	}

	/**
	 * Starts the given intent with this screen's restaurant attached, clearing activities above an
	 * existing instance of the target, then closes this screen with the item-ordered exit
	 * animation.
	 */
	private static void finishWithResult(MenuItemDetailsActivity sender, Intent intent) {
		try {
			intent.putExtra("serializedRestaurant", sender.restaurant);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			sender.startActivity(intent);

			sender.finish();
			sender.overridePendingTransition(0, R.anim.item_ordered);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the given error text, or a default add or edit failure message chosen by
	 * isBeingModified when the text is null or blank.
	 */
	private static void showError(MenuItemDetailsActivity sender, String errorMessage) {
		try {
			if (errorMessage != null && errorMessage.trim().length() > 0) {
				MessageToast.makeText(sender, errorMessage, Toast.LENGTH_LONG).show();
			} else {
				if (!sender.isBeingModified) {
					MessageToast.makeText(sender, "Failed adding order item", Toast.LENGTH_LONG).show();
				} else {
					MessageToast.makeText(sender, "Failed editing order item", Toast.LENGTH_LONG).show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 is the size chooser; the returned position indexes sizesForItem and falls
		// back to 0 if missing.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				int sizeToChoose = data.getIntExtra("chosenMenuItemSizePosition", 0);
				AppLog.log("MenuItemDetailsActivity", "sizeToChoose: " + sizeToChoose);

				selectSize(sizeToChoose);
			}
		} else if (requestCode == 20) {
			// Request 20 is the single-choice list, so min and max are fixed at 1.
			if (resultCode == RESULT_OK) {
				ArrayList list = (ArrayList) data.getSerializableExtra("serializedModifierDetailList");
				ModifierType newModifierType = (ModifierType) data.getSerializableExtra("serializedModifierType");
				int viewTag = data.getIntExtra("modifierViewTag", -1);

				AppLog.log("MenuItemDetailsActivity", "returned tag: " + viewTag);
				setOrderedModifierDetailsToType(list, newModifierType, viewTag, 20, 1, 1,
						data.getStringExtra("modifierTextValue"));

			}
		} else if (requestCode == 30) {
			// Request 30 is the multi-choice list; its limits come back in the result, with -10
			// used when an extra is absent.
			if (resultCode == RESULT_OK) {
				ArrayList chosenSet = (ArrayList) data.getSerializableExtra("serializedModifierDetailList");
				ModifierType newModifierType = (ModifierType) data.getSerializableExtra("serializedModifierType");
				int chosenViewTag = data.getIntExtra("modifierViewTag", -1);

				AppLog.log("MenuItemDetailsActivity", "returned tag: " + chosenViewTag);
				setOrderedModifierDetailsToType(chosenSet, newModifierType, chosenViewTag, 30, data.getIntExtra(
						"minSelection", -10), data.getIntExtra("maxSelection", -10), data.getStringExtra("modifierTextValue"));

			}
		}

		// Runs for every result, including cancelled ones, so the button state always reflects the
		// current orderItem.
		updateOrderButton();
	}

	/**
	 * Shows the quantity, writes it into orderItem and updates the total when an order exists,
	 * then sets the button backgrounds: increment inactive at the cap, decrement inactive at 1 or
	 * less.
	 */
	final void updateQuantity(int quantity) {
		quantityView.setText(AddressFormatter.formatQuantity(quantity));

		if (orderItem != null) {
			orderItem.setQuantity(quantity);
			updateTotal();
		}

		boolean isCurrentRestaurant = true;
		if (globalState.getShoppingCartRestaurant() != null) {
			if (restaurant.getId() != globalState.getShoppingCartRestaurant().getId()) {
				isCurrentRestaurant = false;
			}
		}

		// Uses the same cap and restaurant check as the increment handler, so the button looks
		// inactive exactly when a tap would do nothing.
		if (quantity >= AddressFormatter.getMaxQuantity(modifiedOrderItem, isCurrentRestaurant)) {
			incrementButton.setBackgroundResource(R.drawable.button_inactive_background);
		} else {
			incrementButton.setBackgroundResource(R.drawable.button_positive_background);
		}

		if (quantity <= 1) {
			decrementButton.setBackgroundResource(R.drawable.button_inactive_background);
		} else {
			decrementButton.setBackgroundResource(R.drawable.button_negative_background);
		}

		// Re-applied after the background change because setting a new background can replace the
		// view's padding.
		incrementButton.setPadding(15, 0, 15, 0);
		decrementButton.setPadding(15, 0, 15, 0);
	}

	@Override
	public void onBackPressed() {
		// For a new order, the restaurant and menu this screen was opened with are put back as
		// GlobalState's current ones; an edit leaves GlobalState unchanged.
		super.onBackPressed();

		if (!isBeingModified) {
			if (restaurant != null) {
				globalState.setCurrentRestaurant(restaurant);

				if (menu != null) {
					globalState.setCurrentRestaurantMenu(menu);
				} else {
					globalState.setCurrentRestaurantMenu(null);
				}
			}
		}

		finish();
	}

}
