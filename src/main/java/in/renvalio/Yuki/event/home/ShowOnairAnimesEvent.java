/*
 * Declares an empty public class with no fields or methods, so any meaning rests on its type
 * alone.
 */
package in.renvalio.Yuki.event.home;

public class ShowOnairAnimesEvent {
}
