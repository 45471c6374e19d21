/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.galtadex.activity;

import com.galtadex.core.BaseActivity;

public class SearchLocationActivity extends BaseActivity {
}
