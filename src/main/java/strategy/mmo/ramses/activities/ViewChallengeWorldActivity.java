/*
 * Shows the player's open challenges as a modal list with a countdown, taken from the panel/index
 * reply. onCreate requests the data, and onResponseOK stores the challenge list, attaches the
 * adapter and starts the timer. Each timerClick lowers every timeLeft through decreaseTimeLefts
 * and posts a message to the handler. The handler either redraws the rows or closes the screen
 * once a challenge reaches zero. onResume restarts the timer only after data has arrived.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ChallengeWorldAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.PanelDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ViewChallengeWorldActivity extends BaseActivity {	
	
	/**
	 * Message codes for the handler: one redraws the rows, the other closes the activity.
	 */
	private static final int COUNTDOWN_TIMER = 0;
	private static final int COUNTDOWN_ZERO = 1;
	
	private WkTextView timer;
	
	private ChallengeWorldHandler handler;
	
	private List<PanelDto.ChallengeDto> dto; 
	
	/**
	 * Redraws the rows after timeLeft values change. adapter is still null until the first reply,
	 * which is why it is checked.
	 */
	private void refreshDynamic() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();	
		}	
	}
	
	@Override
	protected void timerClick() {
		if (decreaseTimeLefts() == -1) {
			// time left >= 1
			handler.sendEmptyMessage(COUNTDOWN_TIMER);
		} else {
			// time left <= 0
			handler.sendEmptyMessage(COUNTDOWN_ZERO);
		}
	}
	
	/**
	 * Returns -1 when every challenge was decremented, and 0 after stopping the timer when one is
	 * at or below zero. Items before that one have already been decremented. For example, [3, 0]
	 * becomes [2, 0] and returns 0, while [2, 5] becomes [1, 4] and returns -1. A null or empty
	 * list returns -1.
	 */
	public int decreaseTimeLefts() {
		if (dto != null) {
			for (int i=0; i<dto.size(); i++) {
				PanelDto.ChallengeDto challenge = dto.get(i);
				if (challenge.timeLeft <= 0) {
					stopTimer();
					return 0;
				}
				challenge.timeLeft--;
			}
		}
		return -1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
		// this is here because activity class is calling onresume on activity creation
		// this condition makes sure the timer task is not running before first retrieval of data
		if (dto != null) {
			startTimer();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	className = getClass().getName();
    	backgroundRes = R.drawable.bg_modalbox;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewchallengeworld);
                
        WkTextView textView1 = (WkTextView)findViewById(R.id.textView1);
		textView1.setText(LanguageUtil.getValue(database.db, "challenge the world", getString(R.string.challenge_the_world)) + "!");
		
		// timerClick posts through this handler, so the redraw and finish run in handleMessage
		// rather than directly inside the timer callback.
		handler = new ChallengeWorldHandler(this);	
		
		// Tapping imageView2 closes the modal.
		findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        clearServices();		
    	addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index");		
        startServiceRequest();
  	}    
	
	/**
	 * Static, so it carries no implicit reference to the activity. The activity is handed to
	 * handleMessage as the reference argument.
	 */
	private static class ChallengeWorldHandler extends WeakReferenceHandler<ViewChallengeWorldActivity> {
        public ChallengeWorldHandler(ViewChallengeWorldActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(ViewChallengeWorldActivity reference, Message msg) {
            switch(msg.what) {
                case COUNTDOWN_TIMER: {
                	reference.refreshDynamic();
                    break;
                }
                case COUNTDOWN_ZERO: {
                	reference.finish();
                    break;
                }
            }
        }
    }

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("panel/index")) {
        	PanelDto pdto = (PanelDto)resultObject;
        	
        	// A null challenges list is tolerated by decreaseTimeLefts, which then keeps returning
        	// -1.
        	dto = pdto.challenges;
        	
            list = (ListView)findViewById(R.id.listView1);
    	    adapter = new ChallengeWorldAdapter(this, R.layout.viewchallengeworld_row, dto);
    		list.setAdapter(adapter);
    		
    		// The timer starts only once the list exists, which matches the guard in onResume.
    		startTimer();
        }		
	}
	
	@Override
	protected void onResponseError() {
		// not in use
	}
}
