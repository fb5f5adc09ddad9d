package strategy.mmo.ramses.dtos;

import java.io.Serializable;

/**
 * This is the base dto which is the super class of the all other dtos. Please add only the common
 * parameters that returned from all dtos at this class.
 * 
 */
public class BaseDto implements Serializable {

	/**
	 * This variable is used to keep the new session id from the json that is parsed
	 * coming from server after a new server request.
	 */
	public String session_id;

	/**
	 * This variable is used to keep the old session id.
	 */
	public String old_session_id;

	/**
	 * Keeps the redirection forward link.
	 */
	public String uri;

	/**
	 * This variable is both used to decide if you are authenticated user or not and
	 * to get the civilization type of user after a server request.
	 */
	public String user_status;

	/**
	 * If this variable is 'true', then after our new server request, the server responded as 'game is finished'.
	 */
	public Boolean game_finish;

	/**
	 * The variable keeps the players id.
	 */
	public String logged_user_id;

	/**
	 * The variable keeps the players username.
	 */
	public String username;

	/**
	 * The variable indicates the current selected language of the player.
	 */
	public String lang;

	/**
	 * The variable indicates the server time.
	 */
	public String date_time;

	/**
	 * The variable indicates the result of user requests.
	 */
	public String result;

	/**
	 * The variable keeps the civilization of the role which has been chosen by player at the beginning of the game.
	 */
	public String user_civ;

	/**
	 * A String here. DiamondResultDto does not extend this class and has its own Integer success.
	 */
	public String success;

	public String flash;
	
	/**
	 * The variable keeps the latest time information when the user made a request to the server
	 */
	public String lastRequestTime;

	public String redirect_message;
	
	public String conquered_message;
	
	/**
	 * Every dto extending this class picks up these fields, so adding or renaming one affects
	 * every response type.
	 */
	public String ios_task_finished;
	
	public String top_notifications;

	public String rule_message;
	
}
