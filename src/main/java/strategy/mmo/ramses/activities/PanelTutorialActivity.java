/*
 * Shows a tutorial overlay with a localized title, description and tasks label. Both the OK button
 * and the background layout close the activity. A guide view gets a looping horizontal slide
 * animation. The screen sends no requests, and its network and timer callbacks are empty.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkButton;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.utils.LanguageUtil;

public class PanelTutorialActivity extends BaseActivity {
	WkButton okay;
	TranslateAnimation anim ;
	View arrow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel_tutorial);

		// With these absolute values, the view moves 50 pixels right and back. REVERSE with an
		// INFINITE repeat count makes it swing back and forth without end, and each leg lasts 500
		// ms.
		anim = new TranslateAnimation(0, 50, 0, 0);
        anim.setDuration(500);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
		
		WkTextView title = (WkTextView) findViewById(R.id.textView1);
		if (title != null) {
			title.setText(LanguageUtil.getValue(database.db, "messsage.welcome_to_warkingdoms",
					getString(R.string.welcome_to_ramses)));
		}

		WkTextView desc = (WkTextView) findViewById(R.id.textView2);
		if (desc != null) {
			desc.setText(LanguageUtil.getValue(database.db, "label.tutorial_panel_desc",
					getString(R.string.panel_tutorial_desc)));
		}

		WkButton okay = (WkButton) findViewById(R.id.button1);
		if (okay != null) {
			okay.setText(LanguageUtil.getValue(database.db, "label.ok", getString(R.string.ok)));
			okay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		RelativeLayout back = (RelativeLayout) findViewById(R.id.pan_tut_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		ImageView advisor = (ImageView) findViewById(R.id.imageView1);
		if (advisor != null) {
			// Passing null removes any click listener, but Android still marks the view clickable.
			// Taps on the advisor image are therefore consumed and do nothing.
			advisor.setOnClickListener(null);
		}
		
		WkTextView tasksLabel = (WkTextView) findViewById(R.id.textView3);
		tasksLabel.setText(LanguageUtil.getValue(database.db, "label.tasks",
				getString(R.string.tasks)));
		
		// Nothing in this activity cancels the animation, so the arrow keeps moving until the
		// screen closes.
		arrow = findViewById(R.id.guide1);
        arrow.setAnimation(anim);
        anim.start();
	}

	@Override
	protected void timerClick() {
	
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
	
	}

	@Override
	protected void onResponseError() {
	
	}
}
