/*
 * Declares an empty class with no fields or methods.
 */
package in.renvalio.Yuki.misc;

public class DanmukuTipDao {}
