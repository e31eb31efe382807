/*
 * Declares an empty class with no fields or methods.
 */
package in.renvalio.Yuki.data;

public class SimpleUser {
}
