/*
 * Offers four choices for the training list: all training, or one of three training types. Each
 * tap opens the training recommendation screen, passing the type as a "trainType" string extra
 * ("0", "1" or "2"), or no extra for all. It then finishes this screen, so Back does not return to
 * the filter.
 */
package com.brivovel.education.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.news.TrainRecommendActivity;

public class TrainScreenActivity extends BaseFragmentActivity {

	LinearLayout trainType0_llt,trainType1_llt,trainType2_llt,all_llt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_screen);
		
		all_llt=(LinearLayout) findViewById(R.id.all_llt);
		trainType0_llt = (LinearLayout) findViewById(R.id.trainType0_llt);
		trainType1_llt = (LinearLayout) findViewById(R.id.trainType1_llt);
		trainType2_llt = (LinearLayout) findViewById(R.id.trainType2_llt);
		
		// "All" sends no trainType extra, which leaves the recommendation screen unfiltered by
		// type.
		all_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainScreenActivity.this,
						TrainRecommendActivity.class);
				startActivity(intent);
				// Finishing here removes the filter screen from the back stack once a choice is
				// made.
				TrainScreenActivity.this.finish();
			}
		});
		
		trainType0_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainScreenActivity.this,
						TrainRecommendActivity.class);
				intent.putExtra("trainType", "0");
				startActivity(intent);
				TrainScreenActivity.this.finish();
			}
		});
		trainType1_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainScreenActivity.this,
						TrainRecommendActivity.class);
				intent.putExtra("trainType", "1");
				startActivity(intent);
				TrainScreenActivity.this.finish();
			}
		});
		trainType2_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainScreenActivity.this,
						TrainRecommendActivity.class);
				intent.putExtra("trainType", "2");
				startActivity(intent);
				TrainScreenActivity.this.finish();
			}
		});
	}
}
