/*
 * Contract for entities with a string identifier, implemented by Alarm and User.
 */
package zyan.shared.entity;

public interface HasId {
	  String getId();

}
