package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The shop's list of product categories.
 */
public class ProductCategoryTip implements Serializable {
    private ProductCategory[] list;

    public ProductCategory[] getList() {
        return list;
    }
}
