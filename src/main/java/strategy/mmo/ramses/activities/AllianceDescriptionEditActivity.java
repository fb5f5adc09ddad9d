/*
 * Lets the user edit the alliance description. Save reads the edit field, posts its text as
 * "description" to "alliance/edit_description", and closes the screen once a success response for
 * that URL arrives. There is no countdown, and errors leave the screen open with nothing shown.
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
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class AllianceDescriptionEditActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alliancedescription);
		addHeader(LanguageUtil.getValue(database.db, "label.edit", getString(R.string.edit)));
		Button save = (Button) findViewById(R.id.button1);
		save.setText(LanguageUtil.getValue(database.db, "label.save", getString(R.string.save)));
		save.setOnClickListener( new Button.OnClickListener() {
			public void onClick(View v) {
				// The text is read when Save is clicked, so an empty field posts an empty
				// description.
				EditText description = (EditText) findViewById(R.id.editText1);
				String descStr = description.getText().toString();
				List<NameValuePair> param = new ArrayList<NameValuePair>();
		        param.add(new BasicNameValuePair("description", descStr));
				// Earlier queued services are dropped, so each click sends one request with only
				// the current text.
				clearServices();
				addService(HTTPRequestType.POST, param, BaseDto.class, "alliance/edit_description");
				startServiceRequest();
			}
		} );
	}
	@Override
	protected void timerClick() {}
	
	@Override
	protected void onResponseError() {
		
	}

	@Override
	protected void onResponseOK(Object result, WkService service) {
		// A request on any other URL leaves the screen open. Only the description request closes
		// it.
		if ( service.url.startsWith("alliance/edit_description") ) {
			finish();
		}
	}

}
