package in.renvalio.Yuki.data.ep;

import java.io.Serializable;

/**
 * The top-level ep categories, each holding its children.
 */
public class EpCategoriesTip implements Serializable {
    private EpCategory[] categories;

    public EpCategory[] getCategories() {
        return categories;
    }
}
