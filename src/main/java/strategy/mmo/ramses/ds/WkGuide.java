/*
 * Plain holder for one guide entry, with every field kept as a String.
 */
package strategy.mmo.ramses.ds;

public class WkGuide {
	public String no;
	public String id;
	public String className;
	public String text;
	public String type = null;
	public String taskno;
	public String adapterFieldName;
}
