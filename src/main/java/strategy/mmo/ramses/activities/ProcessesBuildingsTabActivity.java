/*
 * Shows the buildings tab of the processes screen: the ongoing unit processes taken from the
 * parent ProcessesActivity's processesDto, with a countdown that runs once per timer tick.
 * onResume rebuilds the list and starts the timer. Each timerClick decrements the shared time_left
 * values and posts a message to the handler. The handler either redraws the rows or, once an entry
 * has expired, asks the parent to refreshPage. A REFRESH broadcast received on the application
 * context rebinds the list to the parent's current processesDto.
 */
package strategy.mmo.ramses.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ProcessesBuildingsAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ProcessesDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ProcessesBuildingsTabActivity extends BaseActivity {

  /**
   * Message codes for the handler: COUNTDOWN_TIMER redraws the rows, and COUNTDOWNED makes the
   * parent reload.
   */
  private static final int COUNTDOWNED = 1;
  private static final int COUNTDOWN_TIMER = 0;
  private ProcessesDto dto;
  private ListView listView;
  private ProcessesBuildingsAdapter adapter;
  private ProcessesBuildingsHandler handler;
  private ProcessesActivity parent;
  public Receiver receiver;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    className = getClass().getName();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.processestab);
    // This tab must be embedded in a ProcessesActivity, because the dto is read from it on every
    // resume and on every broadcast.
    parent = (ProcessesActivity) this.getParent();
    handler = new ProcessesBuildingsHandler(this);
    
    receiver = new Receiver();
    IntentFilter inf = new IntentFilter();
    inf.addAction("strategy.mmo.ramses.activities.intent.action.REFRESH");
    // The receiver is registered on the application context, so the matching unregister in
    // onDestroy must use the application context too.
    getApplicationContext().registerReceiver(receiver,inf);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // The dto is the parent's own object, so the decrements below change the parent's time_left
    // values in place.
    dto = parent.processesDto;
    
    if(dto.ongoing_units.size() == 0){
      WkTextView no_process = (WkTextView) findViewById(R.id.textView1);
      no_process.setText(LanguageUtil.getValue(database.db,"info.there_is_no_ongoing_process",this.getString(R.string.there_is_no_ongoing_process)));
      no_process.setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.textView1).setVisibility(View.GONE);
    }

    adapter = new ProcessesBuildingsAdapter(this, R.layout.process_row, dto.ongoing_units);
    listView = (ListView) findViewById(R.id.listView1);
    listView.setAdapter(adapter);
    startTimer();    
  }

  @Override
  protected void onDestroy() {
    getApplicationContext().unregisterReceiver(receiver);
    super.onDestroy();
  }
  
  @Override
  protected void timerClick() {
    // A result of -1 means nothing has expired, so only the rows are redrawn; any index means an
    // entry has run out and the whole page is reloaded.
    if (decreaseTimeLefts() == -1) {
      handler.sendEmptyMessage(COUNTDOWN_TIMER);
    } else {
      handler.sendEmptyMessage(COUNTDOWNED);
    }
  }
  
  // Counts every process down by one; returns the index of the first expired one, or -1.
  public int decreaseTimeLefts(){
    // Example: time_left values 2, -1, 5 become 1, then index 1 is returned and the third entry is
    // not decremented on this tick. An entry at 0 drops to -1 and is reported on the following
    // tick.
    for (int i = 0; i < dto.ongoing_units.size(); i++) {
      if (dto.ongoing_units.get(i).time_left < 0) {
        return i;
      }
      dto.ongoing_units.get(i).time_left--;
    }    
    return -1;
  }

  @Override
  protected void onResponseOK(Object resultObject, WkService activityService) {
  }
  
  @Override
  protected void onResponseError() {
  }
  
  private static class ProcessesBuildingsHandler extends WeakReferenceHandler<ProcessesBuildingsTabActivity>{
    public ProcessesBuildingsHandler(ProcessesBuildingsTabActivity reference) {
      super(reference);
    }
    @Override
    protected void handleMessage(ProcessesBuildingsTabActivity reference, Message msg) {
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
      parent = (ProcessesActivity) ProcessesBuildingsTabActivity.this.getParent();
      dto = parent.processesDto;
      if (dto.ongoing_units.size() > 0) {
        findViewById(R.id.textView1).setVisibility(View.GONE);
      }
      adapter = new ProcessesBuildingsAdapter(ProcessesBuildingsTabActivity.this, R.layout.process_row, dto.ongoing_units);
      listView = (ListView) findViewById(R.id.listView1);
      listView.setAdapter(adapter);
    }    
  }
  
}
