/*
 * Tracks how many game promotions exist. totalCount arrives on the object, saveGamePromotionCount
 * stores it as a setting under a fixed key with the current time, and isGamePromotionUpdate
 * compares it with the stored count.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class GamePromotionConfig implements Serializable {
	private int totalCount;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public void saveGamePromotionCount() {
		CachedData cachedData = new CachedData();
		cachedData.setData(this.totalCount);
		cachedData.setUpdatedAt(System.currentTimeMillis());
		DataMgr.getInstance().updateSetting(new Setting(
				"game.promotion.count.key", cachedData));
	}
	
	public int getGamePromotionCount() {
		int gameCount = 0;
		CachedData data = CachedData.readFromDatabase(
				"game.promotion.count.key");
		if (data != null && data.getData() != null) {
			// The stored payload is cast back to Integer, which matches the int boxed when it was
			// saved.
			gameCount = (Integer) data.getData();
		}
		return gameCount;
	}
	
	/**
	 * True only when the current total is greater than the stored one; for example, 7 against a
	 * stored 5 gives true. When nothing is stored, the stored count reads as 0.
	 */
	public boolean isGamePromotionUpdate() {
		int isUpdate = this.totalCount - getGamePromotionCount();
		return isUpdate > 0;
	}

}
