package in.renvalio.Yuki.event;

/**
 * Pay Success Event
 */
public class PaySuccessEvent {}
