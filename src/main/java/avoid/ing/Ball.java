/*
 * Declares an empty class with no fields or methods.
 */
package avoid.ing;

public class Ball {
}
