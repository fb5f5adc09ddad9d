/*
 * Shows the military tab of the processes screen: the parent ProcessesActivity's
 * military_mobilizations, counted down once per timer tick. Tapping a row opens
 * ProcessesMilitaryDetailsActivity for that row, and returning from any started activity makes the
 * parent reload. Timer ticks post to the handler, which redraws the rows or calls the parent's
 * refreshPage when an entry expires. A REFRESH broadcast rebinds the list to the parent's latest
 * dto. A null mobilization list is accepted in onResume, in the countdown and in the receiver.
 */
package strategy.mmo.ramses.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ProcessesMilitaryAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ProcessesDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ProcessesMilitaryTabActivity extends BaseActivity {

  private static final int COUNTDOWNED = 1;
  private static final int COUNTDOWN_TIMER = 0;
  
  /**
   * This is the request code used to open the detail screen; onActivityResult does not check it.
   */
  public static final int PROCESS_DETAIL_RESULT = 55; 
  
  private ProcessesDto dto;
  private ListView listView;
  private ProcessesMilitaryAdapter adapter;

  private ProcessesMilitaryHandler handler;

  private ProcessesActivity parent;
  public Receiver receiver;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    className = getClass().getName();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.processestab);
    // This tab must be embedded in a ProcessesActivity, because its processesDto supplies every
    // list shown here.
    parent = (ProcessesActivity) this.getParent();
    
    listView = (ListView) findViewById(R.id.listView1);
    
    handler = new ProcessesMilitaryHandler(this);
    
    receiver = new Receiver();
    IntentFilter inf = new IntentFilter();
    inf.addAction("strategy.mmo.ramses.activities.intent.action.REFRESH");
    getApplicationContext().registerReceiver(receiver,inf);
  }
    
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The reload happens for any request code and result code, so a cancellation made on the
    // detail screen shows up in this list.
    handler.sendEmptyMessage(COUNTDOWNED);
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    dto = parent.processesDto;
    
    // A null list is treated like an empty one, and the adapter below is still built with it.
    if(dto.military_mobilizations == null || dto.military_mobilizations.size() == 0){
      WkTextView no_process = (WkTextView) findViewById(R.id.textView1);
      no_process.setText(LanguageUtil.getValue(database.db,"info.there_is_no_ongoing_process",this.getString(R.string.there_is_no_ongoing_process)));
      no_process.setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.textView1).setVisibility(View.GONE);
    }
    
    adapter = new ProcessesMilitaryAdapter(this, R.layout.process_row, dto.military_mobilizations);
    listView = (ListView) findViewById(R.id.listView1);
    listView.setAdapter(adapter);    
    
    // The listener is created again on every resume, together with the new adapter.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        
        // Only MilitaryProcessDto rows open a detail page; item.id becomes the DETAIL_ID extra,
        // which the detail screen adds to its request URL.
        if (listView.getItemAtPosition(position) instanceof ProcessesDto.MilitaryProcessDto){
          ProcessesDto.MilitaryProcessDto item = (ProcessesDto.MilitaryProcessDto) listView.getItemAtPosition(position);
          // Foreign movements have no detail page
          if (item.info.type_foreign != 1) {
	          Intent i = new Intent(ProcessesMilitaryTabActivity.this, ProcessesMilitaryDetailsActivity.class);
	          i.putExtra(ProcessesMilitaryDetailsActivity.DETAIL_ID, item.id);
	          startActivityForResult(i, PROCESS_DETAIL_RESULT);
          }
          
        }
      }
    });
    
    startTimer();
  }
  
  @Override
  protected void onDestroy() {
    getApplicationContext().unregisterReceiver(receiver);
    super.onDestroy();
  }

  @Override
  protected void timerClick() {
    // A result of -1 means no entry has expired, so the rows are only redrawn; an index means an
    // entry has run out and the parent reloads.
    if (decreaseTimeLefts() == -1) {
      handler.sendEmptyMessage(COUNTDOWN_TIMER);
    } else {
      handler.sendEmptyMessage(COUNTDOWNED);
    }
  }
  
  // Counts every process down by one; returns the index of the first expired one, or -1.
  public int decreaseTimeLefts() {
    // The null checks in the loop condition make the method return -1 while the dto or its list is
    // missing. Example: time_left values 3, 0 become 2, -1; on the next tick the first value
    // becomes 1 and index 1 is returned.
    for (int i = 0; dto != null && dto.military_mobilizations != null && i < dto.military_mobilizations.size(); i++) {
      if (dto.military_mobilizations.get(i).info.time_left < 0) {
        return i;
      }
      dto.military_mobilizations.get(i).info.time_left--;
    }
    return -1;
  }

  @Override
  protected void onResponseOK(Object resultObject, WkService activityService) {
  }

  @Override
  protected void onResponseError() {
  }
  
  private static class ProcessesMilitaryHandler extends WeakReferenceHandler<ProcessesMilitaryTabActivity>{
    public ProcessesMilitaryHandler(ProcessesMilitaryTabActivity reference) {
      super(reference);
    }
    @Override
    protected void handleMessage(ProcessesMilitaryTabActivity reference, Message msg) {
      switch (msg.what) {
        case COUNTDOWN_TIMER:
          reference.adapter.notifyDataSetChanged();
          break;
        case COUNTDOWNED:
          reference.parent.refreshPage();
          break;        
        default:
          break;
      }
    }
  }
  public class Receiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
      // The parent and its dto are read again, so the list follows whatever processesDto the
      // parent holds when REFRESH is broadcast.
      parent = (ProcessesActivity) ProcessesMilitaryTabActivity.this.getParent();
      dto = parent.processesDto;
      if (dto.military_mobilizations != null && dto.military_mobilizations.size() > 0) {
        findViewById(R.id.textView1).setVisibility(View.GONE);
      }
      adapter = new ProcessesMilitaryAdapter(ProcessesMilitaryTabActivity.this, R.layout.process_row, dto.military_mobilizations);
      listView = (ListView) findViewById(R.id.listView1);
      listView.setAdapter(adapter);      
    }    
  }
  
}
