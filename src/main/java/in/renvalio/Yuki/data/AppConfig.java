/*
 * Serializable holder for app-wide remote settings: player tips, two arrays of promotion entries,
 * a NewVersion entry and a PicturePostNotNullOption. Each field is read and replaced only through
 * its paired getter and setter, which pass references straight through, so an array returned by a
 * getter is the stored array itself and edits to it change this config.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class AppConfig implements Serializable {

  private PlayerTip[] player_tips; // 视频播放提示
  private PromotionEntrance[] cyberspace_promotion_entrance; // 虚空首页推广位
  /**
   * Unlike the entrance and tip fields, this is a single NewVersion object, not an array; it stays
   * null until its setter is called.
   */
  private NewVersion daily_plane_update_config_for_debug_version;
  private PromotionEntrance[] promotion_entrance; // 日常首页推广位
  private PicturePostNotNullOption picture_post_not_null_option;

  public PlayerTip[] getPlayer_tips() {
    return player_tips;
  }

  public void setPlayer_tips(PlayerTip[] player_tips) {
    this.player_tips = player_tips;
  }

  public PromotionEntrance[] getCyberspace_promotion_entrance() {
    return cyberspace_promotion_entrance;
  }

  public void setCyberspace_promotion_entrance(PromotionEntrance[] cyberspace_promotion_entrance) {
    this.cyberspace_promotion_entrance = cyberspace_promotion_entrance;
  }

  public NewVersion getDaily_plane_update_config_for_debug_version() {
    return daily_plane_update_config_for_debug_version;
  }

  public void setDaily_plane_update_config_for_debug_version(
      NewVersion daily_plane_update_config_for_debug_version) {
    this.daily_plane_update_config_for_debug_version = daily_plane_update_config_for_debug_version;
  }

  public PromotionEntrance[] getPromotion_entrance() {
    return promotion_entrance;
  }

  public void setPromotion_entrance(PromotionEntrance[] promotion_entrance) {
    this.promotion_entrance = promotion_entrance;
  }

  public PicturePostNotNullOption getPicture_post_not_null_option() {
    return picture_post_not_null_option;
  }

  public void setPicture_post_not_null_option(
      PicturePostNotNullOption picture_post_not_null_option) {
    this.picture_post_not_null_option = picture_post_not_null_option;
  }

}
