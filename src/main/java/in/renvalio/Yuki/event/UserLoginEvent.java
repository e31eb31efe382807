/*
 * Has no fields or methods, so receivers can only match it by type.
 */
package in.renvalio.Yuki.event;

public class UserLoginEvent {
}
