/*
 * Two public string fields, set and read directly with no accessors.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class PaySupport implements Serializable {
    public String installedApp;
    public String supportedActions;
}
