/*
 * Creates an alliance from a typed name in two server calls. Tapping the button POSTs the name to
 * "alliance/new_alliance", and the first successful reply triggers a GET of "panel/index". The
 * second reply is read as a PanelDto, its alliance id is saved in preferences, and the activity
 * finishes with RESULT_OK. The isCreateDone flag is what tells the two replies apart.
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
import strategy.mmo.ramses.dtos.PanelDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class CreateNewAllianceActivity extends BaseActivity
{
    private Button create;
    
    /**
     * False until the create POST succeeds; after that the next OK reply is treated as the panel
     * response.
     */
    private boolean isCreateDone = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        className = getClass().getName();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createnewalliance);
        
        addHeader(LanguageUtil.getValue(database.db, "label.create_new_alliance", getString(R.string.create_alliance)));
        
        WkTextView textView = (WkTextView) findViewById(R.id.textView2);
        textView.setText(LanguageUtil.getValue(database.db, "label.give_a_name_to_your_alliance", getString(R.string.give_name_to_alliance)));
        
        textView = (WkTextView) findViewById(R.id.textView3);
        textView.setText(LanguageUtil.getValue(database.db, "label.alliance_name_min_max", getString(R.string.alliance_name_min_max)));
        
        create = (Button) findViewById(R.id.button1);
        create.setText(LanguageUtil.getValue(database.db, "label.create", getString(R.string.create)));
        create.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The name is sent as typed, with no length check here; the min/max rule appears
                // only in the hint label.
                EditText editText1 = (EditText) findViewById(R.id.editText1);
                String alliance_name = editText1.getText().toString();
                
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("alliance_name", alliance_name));
                
                clearServices();
                addService(HTTPRequestType.POST, param, BaseDto.class, "alliance/new_alliance");
                startServiceRequest();
            }
        });
        
    }
    
    @Override
    protected void timerClick()
    {
    }
    
    @Override
    protected void onResponseError()
    {
    }
    
    @Override
    protected void onResponseOK(Object result, WkService service)
    {
        // First OK reply: set the flag, then replace the queue with the panel GET so the new
        // alliance id can be fetched.
        if (!isCreateDone)
        {
            isCreateDone = true;
            clearServices();
            addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index");
            startServiceRequest();
        }
        else
        {
            // Second OK reply: the cast holds because the GET was registered with PanelDto.class;
            // the stored id then reflects the newly created alliance.
            PanelDto dto = (PanelDto) result;
            PreferenceUtil.setAllianceId(this, dto.alliance_id);
            setResult(RESULT_OK);
            finish();
        }
    }
    
}
