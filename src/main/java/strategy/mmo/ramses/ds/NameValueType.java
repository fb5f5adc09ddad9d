package strategy.mmo.ramses.ds;

/**
 * A request parameter's name and the type of its value.
 */
public class NameValueType {

	public String name;
	public Class<? extends Object> type;

	public NameValueType(String name, Class<? extends Object> type) {
		this.name = name;
		this.type = type;
	}
}
