/*
 * Callback contract for a buy-VIP click with its promotion, and for ad clicks.
 */
package unnamed;

public interface AdClickListener {

    public void onBuyVipClick(String promotion);

    void onAdClick(int type, String advId, int adPlayTime, int errorType);
}
