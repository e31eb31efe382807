package in.renvalio.Yuki.event;

/**
 * 评论列表
 */
public class EpCommentListRefreshEvent {

}
