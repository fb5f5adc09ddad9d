/*
 * Shows the player's current task from the "panel/index" response: its title and text, up to two
 * rewards, an optional answer form and a row of path images for reaching the task. onCreate
 * requests the panel, onResponseOK stores the reply in dto, and prepareScreen builds every view
 * from dto. Claiming a reward calls "task/new_task" and then reloads the panel, so the screen
 * redraws with the next task. The activity ends with RESULT_OK when the server reports no task or
 * a launched activity returns, and with RESULT_CANCELED when it resumes after a pause.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.PanelDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.GuideUtil;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class TasksActivity extends BaseActivity {

	/**
	 * One animation shared by the help button and the arrow, so each press restarts the same
	 * instance instead of stacking new ones.
	 */
	TranslateAnimation anim;
	ImageView arrow;

	/**
	 * True only from onCreate until the first onPause; onResume relies on this to tell the first
	 * resume from a later one.
	 */
	private boolean created = false;

	/**
	 * Last panel reply, set only in onResponseOK; prepareScreen reads it and expects dto.task to
	 * be non-null.
	 */
	private PanelDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.task);
		addHeader(LanguageUtil.getValue(database.db, "label.tasks", getString(R.string.task)));
		created = true;

		// Slides the view from x offset 0 to -50 over 500 ms, reversing on each repeat, so the
		// arrow swings back and forth without end.
		anim = new TranslateAnimation(0, -50, 0, 0);
		anim.setDuration(500);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);

		arrow = (ImageView) findViewById(R.id.arrow);

		Button helpme = (Button) findViewById(R.id.help_me);
		helpme.setText(LanguageUtil.getValue(database.db, "label.help_me", getString(R.string.help_me)));
		helpme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the stored guide index to 0 and then calls the focus callback by hand, so
				// the guide logic tied to window focus runs again from the first step.
				PreferenceUtil.setGuideIndicator(TasksActivity.this, 0);
				onWindowFocusChanged(true);

				arrow.setVisibility(View.VISIBLE);
				arrow.setAnimation(anim);
				anim.start();
			}
		});

		// Clearing first leaves this request as the only one queued; every request site in this
		// class follows the same clear, add, start order.
		clearServices();
		addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index");
		startServiceRequest();
	}

	@Override
	protected void onPause() {
		created = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the resume right after onCreate sees true; a resume that follows any pause closes
		// the screen.
		if (!created) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void timerClick() {
	};

	@SuppressWarnings("unused")
	@Override
	protected void onResponseError() {
	};

	/**
	 * Collects reward codes in a fixed order (0 age point, 1 diamond, 2 food, 3 gold, 4 wood) for
	 * values that parse to a positive int, then fills the two slots from the first two codes.
	 * Example: diamond "5", gold "100", wood "20" gives [1, 3, 4], so the slots show diamond +5
	 * and gold +100 and wood is not shown.
	 */
	private void prepareScreen() {

		List<Integer> rewards = new ArrayList<Integer>();

		int t = 0;
		// A null or non-numeric value leaves t at 0, so that reward is skipped rather than failing
		// the screen.
		try {
			t = Integer.parseInt(dto.task.reward.age_point);
		} catch (Exception e) {
		}

		if (t > 0)
			rewards.add(0);

		// Reset so a failed parse below cannot carry over the previous reward's value.
		t = 0;

		try {
			t = Integer.parseInt(dto.task.reward.diamond);
		} catch (Exception e) {
		}

		if (t > 0)
			rewards.add(1);

		t = 0;
		try {
			t = Integer.parseInt(dto.task.reward.food);
		} catch (Exception e) {
		}

		if (t > 0)
			rewards.add(2);

		t = 0;
		try {
			t = Integer.parseInt(dto.task.reward.gold);
		} catch (Exception e) {
		}

		if (t > 0)
			rewards.add(3);

		t = 0;
		try {
			t = Integer.parseInt(dto.task.reward.wood);
		} catch (Exception e) {
		}

		if (t > 0)
			rewards.add(4);

		ImageView im1 = (ImageView) findViewById(R.id.imageView1);
		ImageView im2 = (ImageView) findViewById(R.id.imageView2);

		((WkTextView) findViewById(R.id.textView2)).setText(LanguageUtil.getValue(database.db, "label.reward", getString(R.string.reward)));

		WkTextView rew1 = (WkTextView) findViewById(R.id.textView3);
		WkTextView rew2 = (WkTextView) findViewById(R.id.textView4);

		// The slot text uses the server string as sent, prefixed with "+".
		if (rewards != null && rewards.size() > 0) {
			if (rewards.get(0) == 0) {
				im1.setImageResource(R.drawable.agepoint);
				rew1.setText("+" + dto.task.reward.age_point);
			} else if (rewards.get(0) == 1) {
				im1.setImageResource(R.drawable.diamond);
				rew1.setText("+" + dto.task.reward.diamond);
			} else if (rewards.get(0) == 2) {
				im1.setImageResource(R.drawable.food);
				rew1.setText("+" + dto.task.reward.food);
			} else if (rewards.get(0) == 3) {
				im1.setImageResource(R.drawable.gold);
				rew1.setText("+" + dto.task.reward.gold);
			} else if (rewards.get(0) == 4) {
				im1.setImageResource(R.drawable.wood);
				rew1.setText("+" + dto.task.reward.wood);
			}
		}

		// With fewer than two rewards the second slot is not touched and keeps what it already
		// showed.
		if (rewards != null && rewards.size() > 1) {
			if (rewards.get(1) == 0) {
				im2.setImageResource(R.drawable.agepoint);
				rew2.setText("+" + dto.task.reward.age_point);
			} else if (rewards.get(1) == 1) {
				im2.setImageResource(R.drawable.diamond);
				rew2.setText("+" + dto.task.reward.diamond);
			} else if (rewards.get(1) == 2) {
				im2.setImageResource(R.drawable.food);
				rew2.setText("+" + dto.task.reward.food);
			} else if (rewards.get(1) == 3) {
				im2.setImageResource(R.drawable.gold);
				rew2.setText("+" + dto.task.reward.gold);
			} else if (rewards.get(1) == 4) {
				im2.setImageResource(R.drawable.wood);
				rew2.setText("+" + dto.task.reward.wood);
			}
		}

		View form = findViewById(R.id.form);
		// The form appears only when the server asks for it and the task is unfinished; a submit
		// posts the text to panel/index, and that reply goes through onResponseOK again and
		// redraws this screen.
		if (dto.show_form != null && dto.task_finish == null) {
			form.setVisibility(View.VISIBLE);
			Button b = (Button) findViewById(R.id.button2);
			b.setText(LanguageUtil.getValue(database.db, "label.submit", getString(R.string.submit)));
			b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The field is looked up in the button's parent, so the button and the field
					// must share the same LinearLayout in the layout.
					EditText value = (EditText) ((LinearLayout) v.getParent()).findViewById(R.id.editText1);
					clearServices();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("task", value.getText().toString()));
					addService(HTTPRequestType.POST, params, PanelDto.class, "panel/index");
					startServiceRequest();
				}
			});
		} else {
			form.setVisibility(View.GONE);
		}

		WkTextView title = (WkTextView) findViewById(R.id.textView5);
		title.setText(dto.task.title);

		Button get_reward = (Button) findViewById(R.id.button1);
		get_reward.setText(LanguageUtil.getValue(database.db, "label.get_reward", getString(R.string.get_reward)));

		WkTextView text = (WkTextView) findViewById(R.id.textView6);

		Button helpme = (Button) findViewById(R.id.help_me);

		// A null task_finish means the task is still open: show its text, path and help; otherwise
		// show the reward button instead.
		if (dto.task_finish == null) {
			text.setText(dto.task.text);
			get_reward.setVisibility(View.GONE);

			helpme.setVisibility(View.VISIBLE);

			WkTextView follow = (WkTextView) findViewById(R.id.textView7);
			follow.setVisibility(View.VISIBLE);
			follow.setText(LanguageUtil.getValue(database.db, "label.follow_this_path", getString(R.string.follow_this_path)));

			if (dto.task.path.size() != 0) {

				LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout paths = (LinearLayout) findViewById(R.id.path_layout);
				paths.setVisibility(View.VISIBLE);
				// the rows of the task on screen only, not those of an earlier load
				paths.removeAllViews();

				helpme.setVisibility(View.VISIBLE);

				// One inflated row per path step, in server order.
				for (int i = 0; i < dto.task.path.size(); i++) {
					PanelDto.Path path = dto.task.path.get(i);
					LinearLayout path_row = (LinearLayout) inf.inflate(R.layout.taskpath_row, paths, false);
					ImageView im = (ImageView) path_row.findViewById(R.id.path_image);
					im.setImageResource(getPathImageResourceId(path.image));
					paths.addView(path_row);
				}
			}
		} else {
			get_reward.setVisibility(View.VISIBLE);
			helpme.setVisibility(View.INVISIBLE);

			text.setText(LanguageUtil.getValue(database.db, "tasks.get_your_reward_and_proceed_to_next_task", getString(R.string.get_reward_text)));
			get_reward.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearServices();
					addService(HTTPRequestType.GET, null, BaseDto.class, "task/new_task");
					startServiceRequest();
				}
			});
		}

		WkTextView taskNo = (WkTextView) findViewById(R.id.textView1);
		// Reads as the localized task label followed by the position, e.g. task 3 of 10 gives
		// "<label> 3/10".
		taskNo.setText(LanguageUtil.getValue(database.db, "label.task", getString(R.string.task)) + " " + dto.task_no + "/" + dto.total_task_count);
	}

	// Maps a task path step to its drawable; 0 when the step is unknown.
	private int getPathImageResourceId(String imageName) {
		// Building steps resolve to "drawable/r" + name (e.g. "castle" to rcastle) and menu steps
		// to "drawable/menupath_" + name; getIdentifier yields 0 when no such drawable exists.
		if (imageName.equals("citywall") || imageName.equals("village") || imageName.equals("barracks") || imageName.equals("academy") || imageName.equals("castle")
				|| imageName.equals("siegeworkshop")) {
			int resId = getResources().getIdentifier("drawable/r" + imageName, null, getPackageName());
			return resId;
		} else if (imageName.equals("military") || imageName.equals("world") || imageName.equals("ongoing") || imageName.equals("leaderboard")) {
			int resId = getResources().getIdentifier("drawable/menupath_" + imageName, null, getPackageName());
			return resId;
		} else if (imageName.equals("status_bar")) {
			return R.drawable.status_bar;
		} else if (imageName.equals("kingdom_center")) {
			return R.drawable.map_cn;
		}

		return 0;

	}

	@SuppressWarnings("unused")
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// Replies are routed by URL prefix; the new_task body is not read, it only triggers a
		// panel reload.
		if (activityService.url.startsWith("task/new_task")) {
			clearServices();
			addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index");
			startServiceRequest();
		} else if (activityService.url.startsWith("panel/index")) {
			// Any reply that is not a PanelDto cancels the screen instead of drawing it.
			if (!(resultObject instanceof PanelDto)) {
				setResult(Activity.RESULT_CANCELED);
				finish();
				return;
			}

			dto = (PanelDto) resultObject;

			// A non-null notask means nothing is left to do, which callers receive as RESULT_OK.
			if (dto.notask != null) {
				setResult(Activity.RESULT_OK);
				finish();
				return;
			}

			// Help guides are stored in the database and the help button is shown only when the
			// task carries help.
			if (dto.task != null && dto.task.help != null) {
				GuideUtil.getGuides(dto.task.help, database.db);
				findViewById(R.id.help_me).setVisibility(View.VISIBLE);
			}

			if (dto.task != null) {
				prepareScreen();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from a launched activity, whatever its codes, ends this screen with
		// RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}

}
