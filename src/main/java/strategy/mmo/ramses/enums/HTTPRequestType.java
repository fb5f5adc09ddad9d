/*
 * Lists the four HTTP verbs that a service description can name.
 */
package strategy.mmo.ramses.enums;

public enum HTTPRequestType {

	POST, GET, DELETE, PUT;

}
