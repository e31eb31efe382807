/*
 * No fields or methods; its type alone tells receivers anything.
 */
package in.renvalio.Yuki.event.chat;

public class UpdateWaveCountEvent {}
