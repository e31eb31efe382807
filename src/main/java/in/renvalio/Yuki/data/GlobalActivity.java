/*
 * Declares an empty type with no fields or behaviour.
 */
package in.renvalio.Yuki.data;

public class GlobalActivity {
}
