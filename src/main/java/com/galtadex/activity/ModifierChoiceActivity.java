/*
 * Lets the user pick options for one modifier group and hands the edited group back to the caller
 * as an activity result under the "ModifierType" key, the same key start uses to pass
 * ModifierGroup.copy of the group in. Every tap on an option cell goes through selectListener. A
 * single-choice group checks the tapped option and returns at once. A multi-choice group toggles
 * the option within the group's maximum, redraws the list and calls updateSaveButton. That method
 * points the save button either at returning the group or at showing the selection rule, depending
 * on whether the group's minimum is met.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.ModifierAdapter;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.view.BMButton;
import com.galtadex.view.ModifierCell;

import java.util.ArrayList;

public class ModifierChoiceActivity extends BaseActivity {
    private static final String TAG = ModifierChoiceActivity.class.getSimpleName();
    private TextView nameTextView;
    private TextView requirementTextView;
    private RecyclerView recyclerView;
    private ModifierAdapter optionsAdapter;
    private BMButton saveButton;
    /**
     * The group being edited. The adapter is built on it, and every later read goes through
     * optionsAdapter.getGroup(), which is also the object put into the result.
     */
    private ModifierGroup modifierType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifier_choice);
        nameTextView = findViewById(R.id.modifierTypeNameTV);
        requirementTextView = findViewById(R.id.requirementTV);
        recyclerView = findViewById(R.id.recyclerView);
        saveButton = findViewById(R.id.saveBTN);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            modifierType = (ModifierGroup) bundle.getSerializable("ModifierType");
        }

        // A missing bundle or extra leaves the group null. The screen then shows an error and
        // closes, and the return keeps the rest of onCreate from dereferencing it.
        if(modifierType == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        // set page title
        setScreenTitle("Choose Options");

        // init recycler view
        optionsAdapter = new ModifierAdapter(this, modifierType, selectListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(optionsAdapter);

        // apply styling
        AppStyles.applyRegularTypeface(nameTextView);
        nameTextView.setTextColor(AppStyles.COLOR_GREY_DARK);
        nameTextView.setText(modifierType.getName());
        AppStyles.applyRegularTypeface(requirementTextView);
        requirementTextView.setTextColor(AppStyles.COLOR_GREY_DARK);
        requirementTextView.setText(modifierType.getSelectionDescription());
        // A single-choice group returns on the first tap, so it never needs a save button;
        // updateSaveButton is likewise called only for multi-choice groups.
        saveButton.setVisibility(modifierType.isSingleChoice() ? View.GONE : View.VISIBLE);

        // update button style
        if(!modifierType.isSingleChoice())
            updateSaveButton();
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Picks the save button's listener. doneClickListener is used when the group is optional, or
     * when it is required and has at least getMinSelection() selections. For example, a required
     * group with minimum 2 and one selection gets requirementClickListener. A null adapter or null
     * group also falls to the requirement path.
     */
    private void updateSaveButton() {
        boolean summaryButton = true;

        if(optionsAdapter != null) {
            ModifierGroup modifierGroup = optionsAdapter.getGroup();
            if(modifierGroup != null) {
                if(modifierGroup.isRequired()) {
                    ArrayList<ModifierBuilderDetail> selectedList = modifierGroup.getSelectedModifierDetails();
                    // A null selection list counts as not meeting the minimum.
                    if((selectedList == null) || (selectedList.size() < modifierGroup.getMinSelection())) {
                        summaryButton = false;
                    }
                }
            } else {
                summaryButton = false;
            }
        } else {
            summaryButton = false;
        }

        if(summaryButton) {
            saveButton.setPositive();
            saveButton.setOnClickListener(doneClickListener);
        } else {
            saveButton.setPositive();
            saveButton.setOnClickListener(requirementClickListener);
        }
    }

    /**
     * Handles taps from the option cells and applies the group's single-choice or min/max rules to
     * the options' checked flags.
     */
    private ModifierCell.OnModifierClickListener selectListener = new ModifierCell.OnModifierClickListener() {
        @Override
        public void onModifierClick(ModifierBuilderDetail modifierBuilderDetail) {
            try {
                if((optionsAdapter != null) && (modifierBuilderDetail != null)) {
                    long selectedModifierId = modifierBuilderDetail.getId();
                    ModifierGroup modifierGroup = optionsAdapter.getGroup();
                    if((modifierGroup != null) && (modifierGroup.getModifierDetailList() != null)) {
                        if(modifierGroup.isSingleChoice()) { // if the group only allows for single choice, then modifier options affect each other
                            ArrayList<ModifierBuilderDetail> options = modifierGroup.getModifierDetailList();
                            for(ModifierBuilderDetail option : options) {
                                // Rewrites the flag on every option, so only options whose id
                                // equals the tapped id end up checked.
                                option.setChecked(option.getId() == selectedModifierId);
                            }

                            // re-route the result
                            Intent result = new Intent();
                            result.putExtra("ModifierType", optionsAdapter.getGroup());
                            setResult(Activity.RESULT_OK, result);
                            finish();
                        } else {
                            ArrayList<ModifierBuilderDetail> options = modifierGroup.getModifierDetailList();
                            for(ModifierBuilderDetail option : options) {
                                if(option.getId() == selectedModifierId) {
                                    if(option.isChecked()) { // set as not checked
                                        option.setChecked(false);
                                    } else { // set as checked only if we can
                                        // A maximum of zero or less means no limit on the number
                                        // of selected options.
                                        if(modifierGroup.getMaxSelection() <= 0) { // select without limit
                                            option.setChecked(true);
                                        } else { // we have a limit on how many items can be selected at a time
                                            ArrayList<ModifierBuilderDetail> list = modifierGroup.getSelectedModifierDetails();
                                            // The count is taken before the tapped option is
                                            // checked. With a maximum of 3, two selections let the
                                            // tap become the third, while three selections refuse
                                            // it and show the message.
                                            int selectedOptionsCount = list != null ? list.size() : 0;
                                            if(selectedOptionsCount < modifierGroup.getMaxSelection()) { // select only if we do not exceed the limit
                                                option.setChecked(true);
                                            } else {
                                                showMessage("Please deselect another option first");
                                            }
                                        }
                                    }

                                    // Stops at the first option with the tapped id, so at most one
                                    // option changes per tap.
                                    break;
                                }
                            }

                            // The list is redrawn so the cells show the new flags. The button is
                            // then re-evaluated, because the tap may have just met the minimum or
                            // dropped below it.
                            optionsAdapter.notifyDataSetChanged();
                            updateSaveButton();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Used while the requirement is unmet: tapping save only repeats the group's selection
     * description.
     */
    private View.OnClickListener requirementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showMessage(modifierType.getSelectionDescription());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the adapter's group with RESULT_OK. The caller receives it in onActivityResult under
     * the request code passed to start.
     */
    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent result = new Intent();
                result.putExtra("ModifierType", optionsAdapter.getGroup());
                setResult(Activity.RESULT_OK, result);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the screen for a result. CLEAR_TOP with SINGLE_TOP reuses an instance already on top
     * instead of stacking a second one. Any failure is only printed.
     */
    public static void start(BaseActivity baseActivity, ModifierGroup modifierGroup, int requestCode) {
        try {
            Intent intent = new Intent(baseActivity, ModifierChoiceActivity.class);
            intent.putExtra("ModifierType", ModifierGroup.copy(modifierGroup));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            baseActivity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
