/*
 * A row with Previous and Next buttons for stepping through menu categories. A CategoryPosition
 * tells the view whether the current category is the first or the last one. The view restyles the
 * buttons from that, and click handlers turn a press into one of four PrevNextListener calls.
 * Inside a RecyclerView the holder owns the wiring: create() attaches the click handlers once, and
 * bind() swaps in the current position. Outside a list, setCategoryHelper plus
 * setOnPrevNextClickListener do the same job, the latter fixing the position at the time it is
 * called.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.model.businessentity.menu.CategoryPosition;

/**
 * Presents a previous / next category navigator.
 */
public class PrevNextCategoryView extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = PrevNextCategoryView.class.getSimpleName();
	
	/**
	 * Assigned in the constructor from the inflated layout, and accessed directly by the nested
	 * holder to attach its click handlers.
	 */
	private BMButton previousButton;
	private BMButton nextButton;
	
	/**
	 * Holders are built only through create(), so the item view is always a PrevNextCategoryView.
	 */
	public static class PrevNextCategoryViewHolder extends RecyclerView.ViewHolder {
		
		private PrevNextCategoryView view;
		/**
		 * Null until bind() runs. While it is null, both click handlers do nothing.
		 */
		private CategoryPosition helper;
		
		private PrevNextCategoryViewHolder(View itemView) {
			super(itemView);
			this.view = (PrevNextCategoryView)itemView;
		}
		
		/**
		 * Each click handler reads holder.helper when the click happens rather than capturing a
		 * value here. Rebinding a recycled holder with a new position therefore changes the click
		 * behaviour without installing new listeners. A null listener makes every click a no-op.
		 */
		public static PrevNextCategoryViewHolder create(Context context, PrevNextListener listener) {
			final PrevNextCategoryViewHolder holder = new PrevNextCategoryViewHolder(new PrevNextCategoryView(context));
			// At the first category a Previous press is reported as onPreviousAtStart rather than
			// navigatePrevious, so the listener can handle the edge, for example by wrapping or
			// closing.
			holder.view.previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if ((holder.helper != null) && (listener != null)) {
							if (holder.helper.isFirst()) {
								listener.onPreviousAtStart();
							} else {
								listener.navigatePrevious();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The mirror of the Previous handler: at the last category a Next press becomes
			// onNextAtEnd rather than navigateNext.
			holder.view.nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if ((holder.helper != null) && (listener != null)) {
							if (holder.helper.isLast()) {
								listener.onNextAtEnd();
							} else {
								listener.navigateNext();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return holder;
		}
		
		/**
		 * Both updates are needed: the field drives the click handlers and the view call restyles
		 * the buttons. Passing null hides both buttons and disables the click callbacks.
		 */
		public void bind(CategoryPosition helper) {
			this.helper = helper;
			this.view.setCategoryHelper(helper);
		}
		
	}
	
	/**
	 * Constructor.
	 */
	public PrevNextCategoryView(Context context) {
		super(context);
		inflate(context, R.layout.prev_next_category_view, this);
		// The view is created from code without a parent, so it sets its own full-width,
		// wrap-height parameters. Otherwise it would be measured with defaults when added to a
		// list.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		previousButton = findViewById(R.id.previousBTN);
		nextButton = findViewById(R.id.nextBTN);
		previousButton.setIconWithAutoTint(R.drawable.ic_arrow_previous, true);
		nextButton.setIconWithAutoTint(R.drawable.ic_arrow_next, false);
	}
	
	/**
	 * With a position, both buttons are shown. An edge button gets the inactive style (Previous at
	 * the first category, Next at the last), and the other gets the positive style. A category
	 * that is both first and last shows both buttons inactive. A null position hides both buttons
	 * with GONE, which also removes the space they take.
	 */
	public void setCategoryHelper(CategoryPosition helper) {
		try {
			if (helper != null) {
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				if (helper.isFirst()) {
					previousButton.setInactive();
				} else {
					previousButton.setPositive();
				}
				if (helper.isLast()) {
					nextButton.setInactive();
				} else {
					nextButton.setPositive();
				}
			} else {
				previousButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the holder's handlers, these capture helper at call time, so the method must be
	 * called again whenever the position changes. Calling it replaces any click handlers set
	 * earlier, including those installed by a holder.
	 */
	public void setOnPrevNextClickListener(final PrevNextListener listener, final CategoryPosition helper) {
		try {
			previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if ((helper != null) && (listener != null)) {
							if (helper.isFirst()) {
								listener.onPreviousAtStart();
							} else {
								listener.navigatePrevious();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if ((helper != null) && (listener != null)) {
							if (helper.isLast()) {
								listener.onNextAtEnd();
							} else {
								listener.navigateNext();
							}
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
	 * Listener for clicks on the Previous and Next categories arrows.
	 */
	public interface PrevNextListener {
		/**
		 * The four callbacks split each button into a normal step and an at-the-edge press, so
		 * only one of each pair fires per click.
		 */
		public void onPreviousAtStart();
		public void navigatePrevious();
		public void onNextAtEnd();
		public void navigateNext();
	}
	
}
