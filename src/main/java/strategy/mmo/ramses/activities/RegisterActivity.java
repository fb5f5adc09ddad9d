/*
 * Registers a player name for this device and, on success, opens PanelActivity. The register
 * button POSTs the entered name and the stored mail address to a URL that carries the device ID.
 * onResponseOK checks the reply's success flag before moving on. The oldActivity flag is reset in
 * onCreate and set by the first onResume, after which any later resume closes the screen.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import strategy.mmo.ramses.utils.PreferenceUtil;

public class RegisterActivity extends BaseActivity{

  private boolean oldActivity = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    className = getClass().getName();
    backgroundRes = R.drawable.register_background;
    super.onCreate(savedInstanceState);

    setContentView(R.layout.register);
    
    oldActivity = false;   
      
    ((WkTextView) findViewById(R.id.textView1)).setText(LanguageUtil.getValue(
        database.db,"label.enter_your_player_name",this.getString(R.string.enter_player_name)));

    Button register = (Button) findViewById(R.id.wkButton1);
    register.setText(LanguageUtil.getValue(database.db,"label.register",this.getString(R.string.register)));

    register.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String userName = ((EditText) RegisterActivity.this.findViewById(R.id.editText1)).getText().toString();
        clearServices();
        
        // The name is sent exactly as typed, even when it is empty; the mail address and the
        // device ID come from PreferenceUtil.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
        parameters.add(new BasicNameValuePair("username", userName));
        parameters.add(new BasicNameValuePair("mail",PreferenceUtil.getMail(RegisterActivity.this)));
        addService(HTTPRequestType.POST, parameters, BaseDto.class,
            "android/android_reg_info/" + PreferenceUtil.getDeviceID(RegisterActivity.this));
        startServiceRequest();
      }
    });

  }

  @Override
  public void onBackPressed() {
      // Pressing back reports RESULT_OK to the caller, not a cancel.
      setResult(RESULT_OK);
      finish();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Passes the child screen's result code through to this screen's caller, then closes this
      // screen.
      case 51:
        setResult(resultCode);
        finish();
        break;

      default:
        break;
    }
  }

  @Override
  protected void onResponseError() {
   Log.e("response", "error");    
  }

  @Override
  protected void timerClick() {    
  }

  // Returning to this screen after it was shown once closes it
  @Override
  protected void onResume() {
    super.onResume();
    
    if (oldActivity) {
      finish();
    } else {
      oldActivity = true;
    }
  }

  @Override
  protected void onResponseOK(Object resultObject, WkService service) {
    // Any reply other than success "1", including one with a null flag, leaves the user on this
    // screen.
    if(((BaseDto)resultObject).success != null && ((BaseDto)resultObject).success.equals("1")){
      Intent i = new Intent(this, PanelActivity.class);
      // When PanelActivity returns, onResume finds oldActivity already set to true and finishes
      // this screen.
      startActivityForResult(i, PANEL);
    }
  }

}
