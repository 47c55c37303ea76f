package cn.pridavan.health.model.fmisentity;

/**
 * One row of a CenterTotalApply detail table (社保, 税费 or 其他). Filled by hand from the row's
 * "tds" cells, not by Gson: num is the 1-based row number ("-" on the 小计 subtotal row).
 */
public class FmisCenterDetailEntity {
    private String num;
    private String itemName;
    private String amount;
    private String brief;

    public FmisCenterDetailEntity() {
    }

    public FmisCenterDetailEntity(String num, String itemName, String amount, String brief) {
        this.num = num;
        this.itemName = itemName;
        this.amount = amount;
        this.brief = brief;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
