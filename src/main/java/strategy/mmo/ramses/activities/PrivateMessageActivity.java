/*
 * Shows one conversation and lets the user reply, block the other party or delete the
 * conversation. The conversation id and a system-message flag come from the launching intent.
 * refreshPage asks msg/msg_read for that id, with type set to system or normal. onResponseOK
 * dispatches on URL prefix: the read reply fills the header, subject and message list; a send or
 * block reply triggers another read; a delete reply closes the screen. The loaded
 * PrivateMessageDto in dto is the shared state every button checks, and pressing any button before
 * it arrives finishes the activity instead.
 */
package strategy.mmo.ramses.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.PrivateMessageAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.PrivateMessageDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

/**
 * Show conversation
 */
public class PrivateMessageActivity extends BaseActivity {
	public PrivateMessageAdapter adapter;
	/**
	 * Conversation id taken from the intent extra "id" and added to the msg_read path.
	 */
	private String con_id;
	private ListView listView;

	private PrivateMessageDto dto;
	private EditText body;
	private Button send;
	private Button block_user;
	private Button delete;
	/**
	 * Read from the intent. When true, the compose area and the block/delete area are hidden, and
	 * the read request is sent with type=system.
	 */
	private boolean isSystemMessage = false;
	/**
	 * Passed to the adapter, and when true it stops item clicks from opening the kingdom view. It
	 * is set for system conversations or when the partner id is the string "1".
	 */
	private boolean isFromWk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemessage);
		
		addHeader("");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() is used without a null check, so the launching intent must carry extras,
		// including "id".
		con_id = bundle.getString("id");
		isSystemMessage = bundle.getBoolean("is_sys_message");
		
		block_user = (Button) findViewById(R.id.button1);
		delete = (Button) findViewById(R.id.button2);
		body = (EditText) findViewById(R.id.editText1);
		send = (Button) findViewById(R.id.button3);
		
		block_user.setText(LanguageUtil.getValue(database.db, "label.block_user", getString(R.string.block_user)));
		block_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Both the partner's id and name go into the block path, e.g. block/block/42/name,
				// so all of these must be present.
				if(dto!=null && dto.con!=null && dto.con.with_user_id!=null && dto.con.with_user_name!=null){
					clearServices();
					addService(HTTPRequestType.GET, null, BaseDto.class, "block/block/"+dto.con.with_user_id+"/"+dto.con.with_user_name);
					startServiceRequest();
				}else{
					finish();
				}
			}
		});
		
		delete.setText(LanguageUtil.getValue(database.db, "label.delete", getString(R.string.delete)));
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (dto != null) {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// confirm_box=1 is sent with the delete request for the loaded conversation
					// id.
					param.add(new BasicNameValuePair("confirm_box", "1"));
					clearServices();
					addService(HTTPRequestType.GET, param, BaseDto.class, "msg/delete/" + dto.con.id);
					startServiceRequest();
				}
				else {
					setResult(0);
					finish();
				}
			}
		});
		
		send.setText(LanguageUtil.getValue(database.db, "label.send", getString(R.string.send)));
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (dto != null && dto.con != null) {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// The subject is sent back in unescaped form, the same form shown in the
					// subject line. It goes with the typed body and the conversation id to a path
					// ending in the partner's user id.
					param.add(new BasicNameValuePair("subject", StringEscapeUtils.unescapeHtml4(dto.con.subject)));
					param.add(new BasicNameValuePair("body", body.getText().toString()));
					param.add(new BasicNameValuePair("con_id", String.valueOf(dto.con.id)));
					clearServices();
					addService(HTTPRequestType.POST, param, BaseDto.class, "msg/send/"+dto.con.with_user_id);	
					startServiceRequest();
				}
				else {
					setResult(0);
					finish();
				}
			}
		});
		
		// Keeps the keyboard hidden when the screen opens, even though it has an input field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		refreshPage();
	}

	private void refreshPage() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The input is cleared on every refresh, so the typed text is gone once a send reply
		// triggers the reload.
		body.setText("");
		
		if (isSystemMessage) {
			isFromWk = true;
			((LinearLayout) findViewById(R.id.writing_message_layout)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.block_delete_layout)).setVisibility(View.GONE);
			param.add(new BasicNameValuePair("type", "system"));
		}else{
			param.add(new BasicNameValuePair("type", "normal"));
		}
		
		clearServices();
		addService(HTTPRequestType.GET, param, PrivateMessageDto.class, "msg/msg_read/" + con_id);
		startServiceRequest();
	}

	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResponseError() {
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("msg/msg_read")) {
			// Any reply that is not a PrivateMessageDto, null included, finishes the screen with
			// result code 0.
			if (resultObject instanceof PrivateMessageDto == false) {
				setResult(0);
				finish();
			} else {
				dto = (PrivateMessageDto) resultObject;
				
				if (dto == null) {
					finish();
					return;
				}
				if (dto.con == null || dto.con.with_user_id == null) {
					finish();
					return;
				}
				
				// A partner id of "1" hides the block button and switches the list into isFromWk
				// mode.
				if (dto.con.with_user_id.equals("1")) {
					block_user.setVisibility(View.GONE);
					isFromWk = true;
				}
				
				// A null navigation_text leaves the header empty.
				addHeader(dto.navigation_text != null ? dto.navigation_text : "");

				WkTextView tv = (WkTextView) findViewById(R.id.textView2);
				tv.setText(LanguageUtil.getValue(database.db, "label.subject", getString(R.string.subject)) + ": " + StringEscapeUtils.unescapeHtml4(dto.con.subject));

				// A welcome-message conversation gets the same read-only layout as a system
				// conversation.
				if (dto.con.welcomeMessage != null && dto.con.welcomeMessage) {
					((LinearLayout) findViewById(R.id.writing_message_layout)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.block_delete_layout)).setVisibility(View.GONE);
				}

				// The adapter is rebuilt on every read, so the list always shows the latest reply
				// from the server.
				adapter = new PrivateMessageAdapter(this, R.layout.privatemessage_row, dto.msgs, isFromWk);

				listView = (ListView) findViewById(R.id.listView1);
				listView.setDivider(null);
				listView.setDividerHeight(0);
				listView.setAdapter(adapter);
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
						// A long press shows the decoded message body in a cancelable dialog. The
						// dialog's one button copies that same decoded text.
						final PrivateMessageDto.Message m = adapter.getItem(pos);

						AlertDialog.Builder builder = new AlertDialog.Builder(PrivateMessageActivity.this);
						builder.setMessage(TextConvertUtil.decodeUtf8(m.body));
						builder.setCancelable(true);
						builder.setPositiveButton(LanguageUtil.getValue(database.db, "label.copy", getString(R.string.copy)), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								// The content ClipboardManager exists from API 11; older devices
								// fall back to the text ClipboardManager.
								if (Build.VERSION.SDK_INT >= 11) {
									android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									android.content.ClipData clip = android.content.ClipData.newPlainText("label", TextConvertUtil.decodeUtf8(m.body));
									clipboard.setPrimaryClip(clip);
								}
								else {
									android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									clipboard.setText(TextConvertUtil.decodeUtf8(m.body));
								}

								Toast.makeText(PrivateMessageActivity.this, LanguageUtil.getValue(database.db, "label.copied", getString(R.string.copied)), Toast.LENGTH_SHORT).show();
							}
						});
		
						AlertDialog dialog = builder.create();
						dialog.show();

						return true;
					}
				});
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// In normal mode, tapping a message saves its author's username through
						// PreferenceUtil and then opens ViewKingdomActivity. In isFromWk mode,
						// taps do nothing.
						if(!isFromWk){
							if (dto != null && dto.con.with_user_name != null) {
									PrivateMessageDto.Message m = adapter.getItem(pos);
									PreferenceUtil.setMapKingdomName(PrivateMessageActivity.this, m.username);
									
									Intent i = new Intent(PrivateMessageActivity.this, ViewKingdomActivity.class);
									startActivity(i);
							}
							else {
								finish();
							}
						}
					}
				});

				// The 500 ms delay gives the list time to lay out its rows. Selecting getCount()
				// then scrolls to the bottom of the list.
				listView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listView.setSelection(listView.getCount());		
					}
				}, 500);
				
				adapter.notifyDataSetChanged();
			}
		}else if (activityService.url.startsWith("block/block")){
			// Blocking and sending both reload the conversation, while deleting closes the screen.
			refreshPage();
		}else if(activityService.url.startsWith("msg/send")){
			refreshPage();
		}else if(activityService.url.startsWith("msg/delete")){
			finish();
		}
	}
}
