/*
 * Models a shop item with its identity, images, text, status, units and prices, and formats prices
 * for display and builds a share payload. Unit prices are ints in hundredths and go through
 * covertPrice(int). The item's own price is a float and is formatted as is through
 * covertPrice(float). Equality and hashing use only _id, so two items with the same id match
 * whatever their other fields hold.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Goods implements Sharable, Serializable {

    private String _id;
    private Image[] images;
    private String des;
    private String name;
    private int status;
    private String taobaoGoodsId;
    private int renderType;
    private GoodsDescItem[] content;
    private GoodsUnit[] units;
    private String url;
    /**
     * Shown as is by getShowPrice, unlike unit prices, which are divided by 100.
     */
    private float price;
    private Image image;
    private int purchasedCount;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Image[] getImages() {
        return images;
    }

    public void setImages(Image[] images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaobaoGoodsId() {
        return taobaoGoodsId;
    }

    public void setTaobaoGoodsId(String taobaoGoodsId) {
        this.taobaoGoodsId = taobaoGoodsId;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public GoodsDescItem[] getContent() {
        return content;
    }

    public void setContent(GoodsDescItem[] content) {
        this.content = content;
    }

    public GoodsUnit[] getUnits() {
        return units;
    }

    public void setUnits(GoodsUnit[] units) {
        this.units = units;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Share createShare() {
        // Reads the first image's URL, so images must hold at least one element; the link is built
        // from the id.
        return new Share.Builder().setContent(getName()).setImageUrl(images[0].getUrl()).setUrl("http://pudding.cc/goods/"+get_id()).get();
    }
    /**
     * Scans every unit for the lowest and highest price and shows one value when they match, else
     * a range. For unit prices 1990 and 2500 this yields ¥19.90 ~ 25.00; for a single unit at 990
     * it yields ¥9.90.
     */
    public String getPriceAreaString(){
        int maxPrice = 0;
        int minPrice = Integer.MAX_VALUE;
        for (GoodsUnit unit : getUnits()) {
            if(unit.getPrice()>maxPrice){
                maxPrice = unit.getPrice();
            }
            if(unit.getPrice()<minPrice){
                minPrice=unit.getPrice();
            }
        }
        if(maxPrice == minPrice){
            return "¥"+covertPrice(maxPrice);
        }else{
            return "¥"+covertPrice(minPrice)+" ~ "+covertPrice(maxPrice);
        }
    }
    /**
     * Always two decimals, so 19.9 becomes 19.90 and 5 becomes 5.00; this one instance is shared
     * by every Goods object.
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Treats the int as hundredths: 1990 / 100.0 = 19.9, formatted as 19.90.
     */
    public String covertPrice(int price){
        return df.format(price/100.0);
    }
    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getPurchasedCount() {
        return purchasedCount;
    }

    public void setPurchasedCount(int purchasedCount) {
        this.purchasedCount = purchasedCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Goods goods = (Goods) o;

        // True when both ids are null or both are equal strings.
        return !(_id != null ? !_id.equals(goods._id) : goods._id != null);

    }

    @Override
    public int hashCode() {
        return _id != null ? _id.hashCode() : 0;
    }

    public String getShowPrice(){
        // getPrice returns a float, so this picks the float overload and formats the value without
        // dividing by 100.
        return  "¥"+covertPrice(getPrice());
    }

    public String covertPrice(float price){
        return df.format(price/1.0f);
    }
}
