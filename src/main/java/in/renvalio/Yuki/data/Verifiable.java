/*
 * Lets an object report through isValid whether its state is usable.
 */
package in.renvalio.Yuki.data;

public interface Verifiable {
    boolean isValid();
}
