/*
 * Holds a report type as an int and as text.
 */
package in.renvalio.Yuki.data;

public class DanmukuReport {

  private int type;
  private String typeString;
  public DanmukuReport() {

  }

}
