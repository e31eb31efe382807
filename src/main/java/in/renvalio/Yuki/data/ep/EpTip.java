/*
 * Wraps a single Ep as a tip, and always reports itself valid through Verifiable whatever the Ep
 * holds.
 */
package in.renvalio.Yuki.data.ep;

import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Verifiable;

import java.io.Serializable;

public class EpTip implements Serializable, Verifiable {
    @Override
    public boolean isValid() {
        return true;
    }

    public Ep getEp() {
        return ep;
    }

    public void setEp(Ep ep) {
        this.ep = ep;
    }

    private Ep ep;
}
