/*
 * Serializable wrapper around one Category array of custom entrances, read and replaced as a whole
 * array reference.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class CustomEntrance implements Serializable {

  private static final long serialVersionUID = 1L;

  private Category[] custom_entrances; // 自定义入口

  public Category[] getCustom_entrances() {
    return custom_entrances;
  }

  public void setCustom_entrances(Category[] custom_entrances) {
    this.custom_entrances = custom_entrances;
  }

}
