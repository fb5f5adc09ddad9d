/*
 * Mutable holder for an activity name, an adapter type and a view id, all strings; it only stores
 * and returns them, with no check or lookup.
 */
package strategy.mmo.ramses.ds;

public class TaskNotifier{
	
	private String activityName, adapterType, viewId;
	
	public TaskNotifier(String act_name, String adapter_type, String view_id){
		this.activityName = act_name;
		this.adapterType = adapter_type;
		this.viewId = view_id;
	}
	public String getActivityName() {
		return activityName;
	}

	
	public void setActivityName(String activity_name) {
		this.activityName = activity_name;
	}
	
	public String getAdapterType() {
		return adapterType;
	}
	
	public void setAdapterType(String adapter_type) {
		this.adapterType = adapter_type;
	}
	
	public String getViewId() {
		return viewId;
	}

	
	public void setViewId(String view_id) {
		this.viewId = view_id;
	}
}
