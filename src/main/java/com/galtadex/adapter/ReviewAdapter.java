/*
 * Lists reviews in a RecyclerView below one fixed info row. setReviews turns the review list into
 * rows, with the info row first and then one ReviewItem per review. Each row's viewType picks its
 * cell holder.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.businessentity.Review;
import com.galtadex.view.ReviewCell;
import com.galtadex.view.ReviewInfoCell;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = ReviewAdapter.class.getSimpleName();

	private Context context;
	private ArrayList<ReviewRow> items;

	public ReviewAdapter(Context context, ArrayList<Review> reviews) {
		this.context = context;
		setReviews(reviews);
	}

	@Override
	public int getItemViewType(int position) {
		try{
			if(items!=null){
				ReviewRow row = items.get(position);
				return row.viewType;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// -1 matches no type, so onCreateViewHolder would return null for it.
		return -1;
	}

	@Override
	public int getItemCount() {
		if(items!=null){
			return items.size();
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if(viewType== ReviewRow.TYPE_REVIEW_INFO){
			return ReviewInfoCell.ReviewInfoViewHolder.create(context);
		}
		else if(viewType== ReviewRow.TYPE_REVIEW){
			return ReviewCell.ReviewViewHolder.create(context);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		try{
			if(items!=null){
				ReviewRow row = items.get(position);
				// The info row is a plain ReviewRow, so only ReviewItem rows get data bound here.
				if(row instanceof ReviewItem){
					ReviewItem reviewItem = (ReviewItem)row;
					ReviewCell.ReviewViewHolder vh = (ReviewCell.ReviewViewHolder)holder;
					vh.bind(reviewItem.review);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	private void setReviews(ArrayList<Review> reviews) {
		try{
			ArrayList<ReviewRow> items = new ArrayList<>();
			// Added even for a null or empty list, so a successful call leaves at least one row.
			// Two reviews give three rows: info at 0, reviews at 1 and 2.
			items.add(new ReviewRow(ReviewRow.TYPE_REVIEW_INFO));
			if(reviews!=null&&reviews.size()>0){
				for(Review review:reviews){
					items.add(new ReviewItem(review));
				}
			}
			// Swapped in only after the whole list is built, so a failure leaves the old rows in
			// place.
			this.items = items;
			notifyDataSetChanged();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private static class ReviewRow{
		private static final int TYPE_REVIEW = 2;
		private static final int TYPE_REVIEW_INFO = 1;
		private int viewType;
		private ReviewRow(int viewType){
			this.viewType = viewType;
		}
	}

	private static class ReviewItem extends ReviewRow{
		private Review review;

		private ReviewItem(Review review) {
			super(ReviewRow.TYPE_REVIEW);
			this.review = review;
		}
	}
}
