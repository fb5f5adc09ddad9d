/*
 * Shows the entries of one forum title and lets the user reply and copy entries. onCreate reads
 * "title_id" and loads "forum/show_title_entries/" for it. The send button posts the typed body to
 * "forum/add_entry/", and a successful add or delete response triggers that load again. Each load
 * rebuilds the adapter, sets the header to the title's name, moves the list to its end and
 * installs a long-press dialog that copies an entry's decoded body to the clipboard.
 */
package strategy.mmo.ramses.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ForumEntryAdapter;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.ForumTitleShowDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class ForumTitleShowActivity extends BaseActivity {

	private String title_id;
	private ForumTitleShowDto dto;

	private EditText editText;
	private Button send;

	/**
	 * Displays the selected forum title entries
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forumtitleshow);

		// The header stays empty until the entries response supplies the title name in
		// onResponseOK.
		addHeader("");

		// Used in both the load path and the reply path, so it must be set before refreshPage
		// below.
		title_id = getIntent().getStringExtra("title_id");

		editText = (EditText) findViewById(R.id.editText1);
		send = (Button) findViewById(R.id.button1);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEntry();
			} // onClick
		});

		// Keeps the keyboard closed when the screen opens; addEntry sets the same mode again after
		// a reply.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		refreshPage();
	} // onCreate

	private void addEntry() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("body", editText.getText().toString()));
		// The box is cleared before the request is sent, so the text is not restored if the post
		// fails.
		editText.setText("");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		clearServices();
		addService(HTTPRequestType.POST, param, BaseDto.class, "forum/add_entry/" + title_id);
		startServiceRequest();
	} // addEntry

	private void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, ForumTitleShowDto.class, "forum/show_title_entries/" + title_id);
		startServiceRequest();
	} // refreshPage

	@Override
	protected void timerClick() {
	} // timerClick

	@Override
	protected void onResponseError() {
	} // onResponseError

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// A missing service, url or result closes the screen with RESULT_CANCELED instead of
		// reaching the prefix tests below.
		if (activityService == null || activityService.url == null || resultObject == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		if (activityService.url.startsWith("forum/delete_entry") || activityService.url.startsWith("forum/add_entry")) {
			refreshPage();
		} else if (activityService.url.startsWith("forum/show_title_entries/")) {
			// A result of another type throws ClassCastException here, which also closes the
			// screen with RESULT_CANCELED.
			try {
				dto = (ForumTitleShowDto) resultObject;
			} catch (Exception e) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}

			adapter = new ForumEntryAdapter(this, R.layout.forumentry_row, dto.forum_entries, dto.date_time, dto.authorized,
					dto.logged_user_id);
			list = (ListView) findViewById(R.id.listView1);
			list.setAdapter(adapter);
			list.setDivider(null);
			list.setDividerHeight(0);

			addHeader(dto.title.name);

			// Waits 500 ms so that the selection is applied after the new adapter's rows are in
			// place, moving the list to its end.
			list.postDelayed(new Runnable() {
				@Override
				public void run() {
					list.setSelection(list.getCount());
				} // run
			}, 500);

			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				@SuppressLint("NewApi")
				public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
					// Declared final so the Copy handler below can read the pressed entry.
					final ForumTitleShowDto.ForumEntryDto m = (ForumTitleShowDto.ForumEntryDto) adapter.getItem(pos);

					AlertDialog.Builder builder = new AlertDialog.Builder(ForumTitleShowActivity.this);
					builder.setMessage(TextConvertUtil.decodeUtf8(m.body));
					builder.setCancelable(true);
					builder.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// android.content.ClipboardManager with ClipData exists from API 11;
							// older devices fall back to android.text.ClipboardManager and its
							// setText.
							if (Build.VERSION.SDK_INT >= 11) {
								ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("label", TextConvertUtil.decodeUtf8(m.body));
								clipboard.setPrimaryClip(clip);
							} else {
								android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(TextConvertUtil.decodeUtf8(m.body));
							}

							Toast.makeText(ForumTitleShowActivity.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
						} // onClick
					});

					AlertDialog dialog = builder.create();
					dialog.show();
					// Returning true consumes the long press, so it is not also handled as a
					// click.
					return true;
				} // onItemLongClick
			});

			((Button) findViewById(R.id.button1)).setText(LanguageUtil.getValue(database.db, "label.send", getString(R.string.send)));
		}
	} // onResponseOK

} // ForumTitleShowActivity
