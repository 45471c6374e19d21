/*
 * A prompt block with one line of question text above a secondary-styled negative button and a
 * positive-styled button. The constructor fixes the styles once. setQuestion fills in the text and
 * actions and can be called again to reuse the same view for another question.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * Shows a question and two buttons: a negative and a positive one.
 */
public class QuestionView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = QuestionView.class.getSimpleName();
	
	private TextView questionText;
	private BMButton negativeButton;
	private BMButton positiveButton;
	
	/**
	 * Constructor.
	 */
	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.question_view, this);
		this.questionText = findViewById(R.id.questionTV);
		this.negativeButton = findViewById(R.id.negativeBTN);
		this.positiveButton = findViewById(R.id.positiveBTN);
		
		AppStyles.applyMediumTypeface(questionText);
		questionText.setTextColor(AppStyles.COLOR_GREY_DARK);
		// The two buttons get different BMButton modes, secondary for the negative choice and
		// positive for the affirmative one, so the two choices are visually distinct.
		negativeButton.setSecondaryButtonMode();
		positiveButton.setPositive();
	}
	
	/**
	 * Each call replaces all three texts and both click actions. An action left null is passed
	 * straight to setOnClickListener, which removes any earlier handler from that button.
	 */
	public void setQuestion(String question,
			                String negativeText, View.OnClickListener negativeAction,
			                String positiveText, View.OnClickListener positiveAction) {
		try {
			questionText.setText(question);
			
			negativeButton.setText(negativeText);
			negativeButton.setOnClickListener(negativeAction);
			
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(positiveAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
