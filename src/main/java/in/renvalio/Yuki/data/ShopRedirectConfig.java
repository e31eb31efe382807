/*
 * Carries a single shop_redirect flag as a serializable bean; it is false until set.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ShopRedirectConfig implements Serializable {

	private boolean shop_redirect;

	public boolean isShop_redirect() {
		return shop_redirect;
	}

	public void setShop_redirect(boolean shop_redirect) {
		this.shop_redirect = shop_redirect;
	}
}
