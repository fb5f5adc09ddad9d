/*
 * Form for starting a forum title. Labels are filled from the language table, and the submit
 * button posts the subject and message fields to "forum/add_title/". A successful response sets
 * RESULT_OK and finishes, which hands control back to ForumActivity's onActivityResult and its
 * reload.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ForumNewTitleActivity extends BaseActivity {

	private EditText subject;
	private EditText body;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forumnewtitle);

		addHeader(LanguageUtil.getValue(database.db, "label.new_title", getString(R.string.new_title)));

		((WkTextView) findViewById(R.id.textView2)).setText(LanguageUtil.getValue(database.db, "label.subject", getString(R.string.subject)));
		((WkTextView) findViewById(R.id.textView3)).setText(LanguageUtil.getValue(database.db, "label.your_message",
				getString(R.string.your_message)));

		subject = (EditText) findViewById(R.id.editText1);
		body = (EditText) findViewById(R.id.editText2);

		submit = (Button) findViewById(R.id.button1);
		submit.setText(LanguageUtil.getValue(database.db, "label.submit", getString(R.string.submit)));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are sent as typed, including empty text; nothing is checked here.
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("subject", subject.getText().toString()));
				param.add(new BasicNameValuePair("message", body.getText().toString()));

				clearServices();
				// BaseDto is the response type because only the success of the post is used.
				addService(HTTPRequestType.POST, param, BaseDto.class, "forum/add_title/");
				startServiceRequest();
			} // onClick
		});

	} // onCreate

	@Override
	protected void timerClick() {
	} // timerClick

	@Override
	protected void onResponseError() {
	} // onResponseError

	@Override
	protected void onResponseOK(Object result, WkService service) {
		// Only the add_title response closes the form. onResponseError is empty here, so after a
		// failure the form stays open with its text.
		if (service.url.startsWith("forum/add_title")) {
			setResult(RESULT_OK);
			finish();
		}
	} // onResponseOK

} // ForumNewTitleActivity
