/*
 * Lets the user pick a menu item size, exactly one modifier option, or several modifier options,
 * depending on the request code in the launching intent. Each case fills the same list and title
 * and attaches matching item-click and save listeners. In the two modifier cases,
 * updateOneSaveButton and updateManySaveButton rebuild the validation message and switch the save
 * button between an active and an inactive listener each time they run. Missing extras or an
 * unknown code finish the activity at once.
 */
package com.galtadex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galtadex.adapters.ChooseManyAdapter;
import com.galtadex.adapters.ChooseOneAdapter;
import com.galtadex.adapters.MenuItemSizeAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.models.MenuItemSize;
import com.galtadex.models.ModifierType;

import java.util.ArrayList;
import java.util.Iterator;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class MenuModifierChoiceActivity extends CustomActivity implements ActivityCallback2 {
  
  private GlobalState globalState;
  
  private TextView titleView;
  private ListView choiceList;
  private Button nevermindButton;
  private Button saveSelectionButton;
  
  /**
   * Save listener for the size case. It has no inactive partner, so the size save button is never
   * switched off.
   */
  private View.OnClickListener sizeSaveListener;
  
  /**
   * Active listeners are attached while the selection is valid and inactive ones otherwise; each
   * pair must exist before the first update call in onCreate.
   */
  private View.OnClickListener chooseOneListener;
  private View.OnClickListener chooseManyListener;
  
  private View.OnClickListener chooseManyInactiveListener;
  private View.OnClickListener chooseOneInactiveListener;
  
  /**
   * Parsed once in onCreate, so each button update only applies an int.
   */
  private int positiveTextColor;
  private int inactiveTextColor;
  
  /**
   * Latest validation result: null when the current selection is acceptable, otherwise the message
   * text.
   */
  String validationMessage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    this.setContentView(R.layout.menu_modifier_choice_activity);
    
    this.globalState = GlobalState.getInstance();
    
    this.positiveTextColor = Color.parseColor(this.getString(R.color.button_text_color));
    this.inactiveTextColor = Color.parseColor(this.getString(R.color.button_text_color_inactive));
    
    this.titleView = (TextView) findViewById(R.id.menu_modifier_choice_activity_title);
    this.titleView.setTypeface(globalState.getArialTypeface());
    this.titleView.setSelected(true);
    
    this.choiceList = (ListView) findViewById(R.id.menu_modifier_choice_list);
    
    this.nevermindButton = (Button) findViewById(R.id.nevermindBTN);
    this.nevermindButton.setTypeface(globalState.getArialTypeface());
    
    this.saveSelectionButton = (Button) findViewById(R.id.saveSelectionBTN);
    this.saveSelectionButton.setTypeface(globalState.getArialTypeface());
    
    
    this.nevermindButton.setOnClickListener(new NevermindClickListener(this));
    
    
    // With no extras at all, the activity logs and finishes in the final else.
    Bundle extras = this.getIntent().getExtras();
    
    if (extras != null) {
      
      //read the request code
      int menuModifierChoiceRequestCode = extras.getInt("menuModifierChoiceRequestCode", -1);
      
      // The code defaults to -1, so a missing code falls through to the unknown-code branch.
      if (menuModifierChoiceRequestCode == 10) {
        
        ArrayList menuItemSizeList = (ArrayList) extras.getSerializable("serializedMenuItemSizeList");
        long chosenMenuItemSizeID = extras.getLong("chosenMenuItemSizeID", -1);
        
        // With no chosen size (-1), the first size is selected and the rest cleared. Otherwise
        // only the size whose id matches is selected, so an id that matches none leaves nothing
        // selected.
        if (chosenMenuItemSizeID == -1) {
          
          for (int i = 0; i < menuItemSizeList.size(); i++) {
            if (i == 0) {
              ((MenuItemSize) menuItemSizeList.get(i)).setSelected(true);
            }
            else {
              ((MenuItemSize) menuItemSizeList.get(i)).setSelected(false);
            }
          }
          
        }
        else {
          
          for (Iterator iterator = menuItemSizeList.iterator(); iterator.hasNext();) {
            
            MenuItemSize menuItemSize = (MenuItemSize) iterator.next();
            
            if (menuItemSize.getId() == chosenMenuItemSizeID) {
              menuItemSize.setSelected(true);
            }
            else {
              menuItemSize.setSelected(false);
            }    
          }
        }
        
        MenuItemSizeAdapter menuItemSizeAdapter = new MenuItemSizeAdapter(this, menuItemSizeList);
        
        this.choiceList.setAdapter(menuItemSizeAdapter);
        this.choiceList.setOnItemClickListener(new SizeItemClickListener(this, menuItemSizeAdapter));
        
        this.sizeSaveListener = new SizeSaveClickListener(this, menuItemSizeAdapter); 
        
        this.saveSelectionButton.setOnClickListener(this.sizeSaveListener);
        
        this.titleView.setText(R.string.choose_size_header);
        
      }
      else if (menuModifierChoiceRequestCode == 20) {
        
        ArrayList modifierDetailList = (ArrayList) extras.getSerializable("serializedModifierDetailList");
        ModifierType modifier = (ModifierType) extras.getSerializable("serializedModifierType");
        int modifierViewTag = (int) extras.getInt("modifierViewTag");
        
        ChooseOneAdapter chooseOneAdapter = new ChooseOneAdapter(this, modifierDetailList);
        this.choiceList.setAdapter(chooseOneAdapter);
        this.choiceList.setOnItemClickListener(new ChooseOneItemClickListener(this, chooseOneAdapter));
        
        // Both listeners are created before updateOneSaveButton, so the button never receives a
        // null listener on this path.
        this.chooseOneListener = new ChooseOneListener(this, modifierDetailList, modifier, modifierViewTag);
        
        this.chooseOneInactiveListener = new ChooseOneInactiveListener(this);
        
        // The initial button state comes from whatever the adapter already counts as selected.
        this.updateOneSaveButton(chooseOneAdapter.getSelectedCount());
        this.titleView.setText(R.string.choose_one_item);
        
      }
      else if (menuModifierChoiceRequestCode == 30) {
        
        ArrayList modifierDetailList = (ArrayList) extras.getSerializable("serializedModifierDetailList");
        ModifierType modifier = (ModifierType) extras.getSerializable("serializedModifierType");
        int modifierViewTag = (int) extras.getInt("modifierViewTag");
        
        // -10 marks a missing extra. It is only logged, and the values are still passed unchanged
        // to the adapter and the listeners.
        int minSelection = (int) extras.getInt("minSelection", -10);
        int maxSelection = (int) extras.getInt("maxSelection", -10);
        
        if (minSelection == -10 || maxSelection == -10) {
          AppLog.log(this.getClass().getSimpleName(), "minSelection, maxSelection: bad values!");
        }
        
        ChooseManyAdapter chooseManyAdapter = new ChooseManyAdapter(this, modifierDetailList, maxSelection);
        this.choiceList.setAdapter(chooseManyAdapter);
        this.choiceList.setOnItemClickListener(new ChooseManyItemClickListener(this, chooseManyAdapter, minSelection));
        
        this.chooseManyListener = new ChooseManyListener(this, modifierDetailList, minSelection, modifier, modifierViewTag, maxSelection);
        this.chooseManyInactiveListener = new ChooseManyInactiveListener(this);
        
        // Same ordering as the choose-one case: both listeners exist before the first update sets
        // the button state.
        this.updateManySaveButton(minSelection, chooseManyAdapter.getSelectedCount());
        
        // a min of 0 or -1 means no minimum, a max of -1 means no maximum
        if ((minSelection == 0 || minSelection == -1) && maxSelection == -1) {
          this.titleView.setText(R.string.choose_optional_items);
        }
        else if ((minSelection == 0 || minSelection == -1) && maxSelection == 1) {  
          this.titleView.setText("Choose at most 1 item");
        }
        else if ((minSelection == 0 || minSelection == -1) && maxSelection > 1) {
          this.titleView.setText("Choose at most " + maxSelection + " items");
        }
        else if (minSelection == 1 && maxSelection == -1) {
          this.titleView.setText("Choose at least 1 item");
        }
        else if (minSelection > 1 && maxSelection == -1) {
          this.titleView.setText("Choose at least " + minSelection + " items");
        }
        else if (minSelection == 1 && maxSelection == 1) {
          // The exactly-1 case is tested before the general equality case, and both after the
          // open-ended cases. For example, min 2 with max 2 gives Choose exactly 2 items, and min
          // 2 with max 4 gives Choose between 2 and 4 items.
          this.titleView.setText("Choose exactly 1 item");
        }
        else if (minSelection > 0 && minSelection == maxSelection) {
          this.titleView.setText("Choose exactly " + minSelection + " items");
        }
        else if (minSelection > 0 && maxSelection != -1) {
          this.titleView.setText("Choose between " + minSelection + " and " + maxSelection + " items");
        }
        else {
          // Reached for pairs no branch covers, such as min 0 with max 0, or the -10 markers; the
          // title then keeps its layout text.
          AppLog.log(this.getClass().getSimpleName(), "minSelection: " + minSelection + ", maxSelection: " + maxSelection);
        }
        
      }
      else {
        
        // No list or listeners are set up on this path, and nothing in onCreate runs after this
        // branch.
        AppLog.log(this.getClass().getSimpleName(), "request code unknown !");
        
        this.finish();
      }
    }
    else {
      AppLog.log(this.getClass().getSimpleName(), "extras null");
      
      this.finish();
    }
  }
  
  /**
   * Returns null when there is no minimum (0 or below) or the selected count already reaches it;
   * otherwise it reports the shortfall. For example, min 3 with 1 chosen gives You should choose 2
   * more items., and min 2 with 1 chosen gives You should choose 1 more item.
   */
  private String buildChooseManyMessage(int minSelection, int charOneOrMany) {
    
    String errorMessage = null;
    
    try {
      
        if (minSelection > 0 && charOneOrMany < minSelection) {
            int remains = minSelection - charOneOrMany;
            errorMessage = "You should choose " + remains + " more item" + (remains > 1 ? "s." : ".");
        }
        
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.log(this.getClass().getSimpleName(), "validateChooseMany: EXCEPTION!");
      
    }
    
    return errorMessage;
  }
  
  /**
   * Rebuilds validationMessage from the minimum and the selected count, then either makes the save
   * button active with chooseManyListener or shows it inactive with chooseManyInactiveListener;
   * the maximum plays no part here.
   */
  final void updateManySaveButton(int minSelection, int charOneOrMany) {
    try {
      this.validationMessage = this.buildChooseManyMessage(minSelection, charOneOrMany);

      if (this.validationMessage == null) {
         
        this.saveSelectionButton.setBackgroundResource(R.drawable.button_positive_background);
        this.saveSelectionButton.setTextColor(this.positiveTextColor);
        this.saveSelectionButton.setOnClickListener(this.chooseManyListener);
        
      }
      else {
        
        this.saveSelectionButton.setBackgroundResource(R.drawable.button_inactive_background);
        this.saveSelectionButton.setTextColor(this.inactiveTextColor); 
        this.saveSelectionButton.setOnClickListener(this.chooseManyInactiveListener);

      }
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.log(this.getClass().getSimpleName(), "setSaveSelectionAppearanceInCaseOfChooseMany: EXCEPTION!");
    }
  }
  
  /**
   * Valid once at least one item is selected; a count of 0 or less yields the message.
   */
  private String buildChooseOneMessage(int charOne) {
    String errorMessage = (charOne < 1) 
        ? "You should choose one of the items from the list." 
        : null;
    return errorMessage;
  }
  
  final void updateOneSaveButton(int charOne) {
    try {
        this.validationMessage = this.buildChooseOneMessage(charOne);
        
        if (this.validationMessage == null) {
          
          this.saveSelectionButton.setBackgroundResource(R.drawable.button_positive_background);
          this.saveSelectionButton.setTextColor(this.positiveTextColor);
          this.saveSelectionButton.setOnClickListener(this.chooseOneListener);
          
        }
        else {
          this.saveSelectionButton.setBackgroundResource(R.drawable.button_inactive_background);
          this.saveSelectionButton.setTextColor(this.inactiveTextColor);
          this.saveSelectionButton.setOnClickListener(this.chooseOneInactiveListener);
        }
    } catch (Exception e) {
        e.printStackTrace();
        AppLog.log(this.getClass().getSimpleName(), "setSaveSelectionBehaviorInCaseOfChooseOne: EXCEPTION!");
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // Finishes when a back press on the home screen has set the shutdown flag.
    if (this.globalState.isShutdown()) {
      this.finish();
    }
    
  }

}
