/*
 * The three depths of the category tree, from Major down to Minor.
 */
package zyan.asset;

public enum AssetLevel {
    Major,
    Middle,
    Minor
}
