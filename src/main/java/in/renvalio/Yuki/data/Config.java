/*
 * Serializable holder for one boolean switch, ijk_player_switch, which stays false until its
 * setter runs.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class Config implements Serializable {

  private boolean ijk_player_switch;

  public boolean isIjk_player_switch() {
    return ijk_player_switch;
  }

  public void setIjk_player_switch(boolean ijk_player_switch) {
    this.ijk_player_switch = ijk_player_switch;
  }

}
