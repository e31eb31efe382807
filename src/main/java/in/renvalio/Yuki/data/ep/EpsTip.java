package in.renvalio.Yuki.data.ep;

import in.renvalio.Yuki.data.Ep;

import java.io.Serializable;

/**
 * One page of eps from a list or search call.
 */
public class EpsTip implements Serializable {
    private Ep[] eps;

    public Ep[] getEps() {
        return eps;
    }
}
