package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The taobao_periphery_config entry of the app config. No member is read yet.
 */
public class PeripheryConfig implements Serializable {
}
