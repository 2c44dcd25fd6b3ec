/*
 * Empty base class that declares no fields or methods of its own.
 */
package dataq.core;

public class DataqBaseObject {
}
